/*
 * Computes foldable regions of a SQL script as offset and length positions. The script is split
 * into statements, each statement is parsed on its own, and its parse tree is walked.
 * recursiveSingleSql dispatches on statement type codes, recursiveSingleSelectSql descends through
 * subqueries, and dm_lst_node_t_iterator dispatches on the class of each list node. All three add
 * to one shared result list through computePosition. It keeps only multi-line spans, shifts them
 * by the statement's offset in the script, and stretches them over trailing quotes, spaces,
 * semicolons and one line break.
 */
package com.norrolix.common.sql.assistant.folding;

import com.norrolix.common.sql.assistant.folding.model.Position;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.sql.yacc.SqlPosition;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import dm.Parser;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.nblk.nblk_t;
import dm.npar.npar_block_t;
import dm.npar.npar_catch_clause_t;
import dm.npar.npar_cpkg_def_proc_t;
import dm.npar.npar_create_package_body_stmt_t;
import dm.npar.npar_create_package_stmt_t;
import dm.npar.npar_create_schema_stmt_t;
import dm.npar.npar_create_trig_stmt_t;
import dm.npar.npar_except_handle_t;
import dm.npar.npar_for_stmt_t;
import dm.npar.npar_func_action_t;
import dm.npar.npar_if_stmt_t;
import dm.npar.npar_normal_tv_t;
import dm.npar.npar_query_exp_t;
import dm.npar.npar_root_t;
import dm.npar.npar_select_stmt_t;
import dm.npar.npar_stmt_t;
import dm.npar.npar_subquery_t;
import dm.npar.npar_try_stmt_t;
import dm.npar.npar_while_stmt_t;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import plsql.ParseUtil;
import plsql.SQLInfo;

public class SQLFolding {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List<Position> parseSqlForPositions(String originalSql, String sqlSplit, boolean disableReservedWordToIndentifier, String[] reservedWords){
		List<Position> positionList = new ArrayList<Position>();
		
		List<Pair<String, SqlPosition>> splitSqlPositionList = SQLUtil.splitSqlAndPositions(originalSql, sqlSplit);
		if(splitSqlPositionList != null) {
			for(Pair<String, SqlPosition> sqlPositionPair : splitSqlPositionList) {
				SQLInfo sqlInfo = ParseUtil.parseSql(disableReservedWordToIndentifier, (String)sqlPositionPair.getKey(), reservedWords);
				npar_root_t nparRoot = sqlInfo.getNparRoot();
				if(nparRoot == null) continue;
				
				npar_stmt_t nparStmt = null;
				npar_block_t nparBlock = null;
				npar_create_schema_stmt_t nparCreateSchemaStmt = null;
				// Root type 2 holds one statement that is walked fully. Type 5 contributes only
				// its own outer region. Type 4 is a block whose region is added and whose
				// declaration and statement lists are both walked. Any other root type adds
				// nothing.
				switch(nparRoot.type) {
				case 2:
					nparStmt = (npar_stmt_t)nparRoot.single;
					recursiveSingleSql(positionList, originalSql, nparStmt, ((SqlPosition)sqlPositionPair.getValue()).startOffset, 0);
					break;
				case 5:
					nparCreateSchemaStmt = (npar_create_schema_stmt_t)nparRoot.single;
					computePosition(positionList, originalSql, nparCreateSchemaStmt.startPosition, nparCreateSchemaStmt.endPosition, ((SqlPosition)sqlPositionPair.getValue()).startOffset);
					break;
				case 4:
					nparBlock = (npar_block_t)nparRoot.single;
					computePosition(positionList, originalSql, nparBlock.startPosition, nparBlock.endPosition, ((SqlPosition)sqlPositionPair.getValue()).startOffset);
					
					dm_lst_t stmt_list = nparBlock.decl_stmt_lst;
					dm_lst_node_t_iterator(positionList, originalSql, stmt_list.iterator(), ((SqlPosition)sqlPositionPair.getValue()).startOffset, 0);
					
					stmt_list = nparBlock.stmt_list;
					dm_lst_node_t_iterator(positionList, originalSql, stmt_list.iterator(), ((SqlPosition)sqlPositionPair.getValue()).startOffset, 0);
					break;
				default:
				}
			}
		}
		
		return positionList;
	}
	
	/**
	 * Adds the statement's region, then descends into the children its type code selects. A
	 * recusiveSubStmt above zero suppresses only this statement's own region; children reached
	 * through lists or loop bodies start again from 0 and keep theirs.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void recursiveSingleSql(List<Position> positionList, String originalSql, 
			npar_stmt_t nparStmt, int dbmsOutputOffset, int recusiveSubStmt) {
		
		//当对迭代的存储子程序块进行折叠时,当前的代码块不需要折叠,否则内部迭代也没有意义了
		int stmtType = nparStmt.stmt_type;
		// Types 61, 77, 76 and 59 never get a region from this check. Cases 76, 77 and 59 below
		// add a region for their inner part instead, and 61 has no case, so it adds nothing.
		if(recusiveSubStmt <= 0 && stmtType != 61
				&& stmtType != 77
				&& stmtType != 76
				&& stmtType != 59){
			computePosition(positionList, originalSql, nparStmt.startPosition, nparStmt.endPosition, dbmsOutputOffset);
		}
		
		npar_stmt_t.npar_stmt_struct$info nparStmtInfo = nparStmt.info;
		
		npar_if_stmt_t nparIfStmt = null;
		npar_for_stmt_t nparForStmt = null;
		npar_while_stmt_t nparWhileStmt = null;
		nblk_t nblk = null;
		npar_try_stmt_t nparTryStmt = null;
		npar_stmt_t nparSubStmt = null;
		npar_create_trig_stmt_t nparTriggerStmt = null;
		npar_block_t nparBlockStmt = null;
		npar_func_action_t nparFuncAction = null;
		npar_cpkg_def_proc_t nparCpkgDefProc = null;
		dm_lst_node_t subpg_stmtNode = null;
		dm_lst_t dm_list = null;
		npar_create_package_stmt_t createPackageStmt = null;
		npar_create_package_body_stmt_t createPackageBodyStmt = null;
		npar_select_stmt_t nparSelectStmt = null;
		npar_subquery_t nparSubquery = null;
	
		switch(stmtType) {
		
		// Then and else branches are walked with a raised counter, so a branch statement gets no
		// region of its own, while lists inside it, such as a type 45 block, still fold. From 0
		// the then branch sees 1 and the else branch 2; only a value above zero matters.
		case 46:
			nparIfStmt = nparStmtInfo.if_stmt;
			nparSubStmt = nparIfStmt.then_stmt;
			if(nparSubStmt != null){
				recusiveSubStmt++;
				recursiveSingleSql(positionList, originalSql, nparSubStmt, dbmsOutputOffset, recusiveSubStmt);
			}
			
			nparSubStmt = nparIfStmt.else_stmt;
			if(nparSubStmt != null){
				recusiveSubStmt++;
				recursiveSingleSql(positionList, originalSql, nparSubStmt, dbmsOutputOffset, recusiveSubStmt);
			}
			break;
		// Loop bodies are walked with 0, so the body statement gets a region of its own besides
		// the loop's.
		case 50:
			nparForStmt = nparStmtInfo.for_stmt;
			nparSubStmt = nparForStmt.stmt;
			if(nparSubStmt != null){
				recursiveSingleSql(positionList, originalSql, nparSubStmt, dbmsOutputOffset, 0);
			}
			break;
		case 48:
			nparWhileStmt = nparStmtInfo.while_stmt;
			nparSubStmt = nparWhileStmt.stmt;
			if(nparSubStmt != null){
				recursiveSingleSql(positionList, originalSql, nparSubStmt, dbmsOutputOffset, 0);
			}
			break;
		// The block's statement list is walked; the block itself gets only the generic region from
		// above.
		case 45:
			nblk = nparStmtInfo.nblk_stmt;
			dm_list = nblk.stmt_list;
			Iterator<dm_lst_node_t> iterator = dm_list.iterator();
			dm_lst_node_t_iterator(positionList, originalSql, iterator, dbmsOutputOffset, 0);
			break;
		// The region runs from the try statement's start to the enclosing statement's end. Then
		// the try block's statements, the catch clauses and the exception handlers are walked,
		// each list only when present.
		case 59:
			nparTryStmt = nparStmtInfo.try_stmt;
			computePosition(positionList, originalSql, nparTryStmt.startPosition, nparStmt.endPosition, dbmsOutputOffset);
			Object temp = nparTryStmt.block_try;
			nparBlockStmt = (npar_block_t) temp;
			if(nparBlockStmt != null) {
				dm_list = nparBlockStmt.stmt_list;
				dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
			}
			
			dm_list = nparTryStmt.catch_clauses;
			if(dm_list != null) dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
			
			dm_list = nparTryStmt.except_handle_lst;
			if(dm_list != null) dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
			break;
		// Only the declared subprogram's region is added; its body is not walked.
		case 76:
			subpg_stmtNode = nparStmtInfo.subpg_decl_stmt;
			if(subpg_stmtNode != null) {
				nparSubStmt = (npar_stmt_t)subpg_stmtNode.data;
				computePosition(positionList, originalSql, nparSubStmt.startPosition, nparSubStmt.endPosition, dbmsOutputOffset);
			}
			break;
		// A body held as a procedure definition adds its region and walks its block. A body held
		// as a plain statement is walked as a statement with the counter reset to 0.
		case 77:
			subpg_stmtNode = nparStmtInfo.subpg_body_stmt;
			if(subpg_stmtNode != null && subpg_stmtNode.data instanceof npar_cpkg_def_proc_t) {
				nparCpkgDefProc = (npar_cpkg_def_proc_t)subpg_stmtNode.data;
				computePosition(positionList, originalSql, 
						nparCpkgDefProc.startPosition, nparCpkgDefProc.endPosition, dbmsOutputOffset);
				nparBlockStmt = nparCpkgDefProc.dmsubprogram;
				if(nparBlockStmt != null) {
					dm_list = nparBlockStmt.stmt_list;
					dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
				}
			} else if(subpg_stmtNode != null && subpg_stmtNode.data instanceof npar_stmt_t) {
				nparSubStmt = (npar_stmt_t)subpg_stmtNode.data;
				recursiveSingleSql(positionList, originalSql, nparSubStmt, dbmsOutputOffset, 0);
			}
			break;
		// Same handling as a procedure-definition node in dm_lst_node_t_iterator: the region, then
		// the block's statements.
		case 1111:
			nparCpkgDefProc = nparStmtInfo.cpkg_def_pro_stmt;
			computePosition(positionList, originalSql, 
					nparCpkgDefProc.startPosition, nparCpkgDefProc.endPosition, dbmsOutputOffset);
			nparBlockStmt = nparCpkgDefProc.dmsubprogram;
			if(nparBlockStmt != null) {
				dm_list = nparBlockStmt.stmt_list;
				dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
			}
			break;
		// Types 113 and 114 share one path that walks only the statements of the function action's
		// block.
		case 113:
		case 114:
			nparFuncAction = nparStmtInfo.create_proc_stmt.func_action;
			nparBlockStmt = nparFuncAction.dmsubprogram;
			if(nparBlockStmt != null) {
				dm_list = nparBlockStmt.stmt_list;
				dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
			}
			break;
		// The trigger's block field is cast to npar_block_t, and its statements are walked.
		case 116:
			nparTriggerStmt = nparStmtInfo.create_trig_stmt;
			nparBlockStmt = (npar_block_t)nparTriggerStmt.blk;
			if(nparBlockStmt != null) {
				dm_list = nparBlockStmt.stmt_list;
				dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
			}
			break;
		// A select folds through its subquery tree.
		case 2:
			nparSelectStmt = nparStmtInfo.select_stmt;
			nparSubquery = nparSelectStmt.subquery;
			if(nparSubquery != null) {
				recursiveSingleSelectSql(positionList, originalSql, nparSubquery, dbmsOutputOffset);
			}
			break;
		// Package and package-body creation both walk their definition lists, where procedure
		// definitions are handled by dm_lst_node_t_iterator.
		case 135:
			createPackageStmt = nparStmtInfo.create_package_stmt;
			dm_list = createPackageStmt.def_list;
			if(dm_list != null) dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
			break;
		case 136:
			createPackageBodyStmt = nparStmtInfo.create_package_body_stmt;
			dm_list = createPackageBodyStmt.def_list;
			if(dm_list != null) dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
			break;
			default:
		}
		
	}
	
	/**
	 * Visits both child subqueries, then the WITH list, the query expression's child list and that
	 * expression's WITH list. Nothing is added here directly; regions come from nodes handed to
	 * dm_lst_node_t_iterator, so a subquery's own span is added only by a caller such as the
	 * derived-table branch.
	 */
	private static void recursiveSingleSelectSql(List<Position> positionList, String originalSql, 
			npar_subquery_t nparSubQuery, int dbmsOutputOffset){
		
		if(nparSubQuery != null){
			
			npar_subquery_t leftNode = nparSubQuery.subquery1;
			if(leftNode != null) {
				recursiveSingleSelectSql(positionList, originalSql, leftNode, dbmsOutputOffset);
			}
			
			npar_subquery_t rightNode = nparSubQuery.subquery2;
			if(rightNode != null) {
				recursiveSingleSelectSql(positionList, originalSql, rightNode, dbmsOutputOffset);
			}
		
			dm_lst_t with_clause = nparSubQuery.with_clause_null;
			if(with_clause != null){
				dm_lst_node_t_iterator(positionList, originalSql, with_clause.iterator(), dbmsOutputOffset, 0);
			}
			
			npar_query_exp_t query_exp = nparSubQuery.query_exp;
			if(query_exp != null){
				if(query_exp.lst_child != null) dm_lst_node_t_iterator(positionList, originalSql, query_exp.lst_child.iterator(), dbmsOutputOffset, 0);
				
				with_clause = query_exp.with_clause_null;
				if(with_clause != null){
					dm_lst_node_t_iterator(positionList, originalSql, with_clause.iterator(), dbmsOutputOffset, 0);
				}
			}
		}
	}
	
	/**
	 * Dispatches on the runtime class of each node's data and ignores node kinds not listed. Only
	 * statement nodes receive the caller's recusiveSubStmt; every nested list is walked with 0.
	 */
	@SuppressWarnings("rawtypes")
	private static void dm_lst_node_t_iterator(List<Position> positionList, String originalSql, Iterator<dm_lst_node_t> iterator, int dbmsOutputOffset, int recusiveSubStmt){
		while(iterator.hasNext()){
			dm_lst_node_t node = iterator.next();
			if(node.data instanceof npar_stmt_t) {
				npar_stmt_t stmt = (npar_stmt_t)node.data;
				recursiveSingleSql(positionList, originalSql, stmt, dbmsOutputOffset, recusiveSubStmt);
			} else if(node.data instanceof npar_cpkg_def_proc_t) {
				npar_cpkg_def_proc_t cpkgDefProc = (npar_cpkg_def_proc_t)node.data;
				computePosition(positionList, originalSql, cpkgDefProc.startPosition, cpkgDefProc.endPosition, dbmsOutputOffset);
				npar_block_t nparBlockStmt = cpkgDefProc.dmsubprogram;
				if(nparBlockStmt != null) {
					dm_lst_t dm_list = nparBlockStmt.stmt_list;
					dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
				}
			} else if(node.data instanceof npar_query_exp_t) {
				npar_query_exp_t queryExpStmt = (npar_query_exp_t)node.data;
				computePosition(positionList, originalSql, queryExpStmt.startPosition, queryExpStmt.endPosition, dbmsOutputOffset);
				dm_lst_t dm_list = queryExpStmt.lst_child;
				if(dm_list != null) dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
			} else if(node.data instanceof npar_normal_tv_t) {
				npar_normal_tv_t normalTvStmt = (npar_normal_tv_t)node.data;
				npar_select_stmt_t derivedTable = normalTvStmt.derived_table;
				if(derivedTable != null && derivedTable.subquery != null) {
					npar_subquery_t subquery = derivedTable.subquery;
					computePosition(positionList, originalSql, subquery.startPosition, subquery.endPosition, dbmsOutputOffset);
					
					recursiveSingleSelectSql(positionList, originalSql, subquery, dbmsOutputOffset);
				}
			}  else if(node.data instanceof npar_catch_clause_t) {
				npar_catch_clause_t catchClause = (npar_catch_clause_t)node.data;
				computePosition(positionList, originalSql, catchClause.startPosition, catchClause.endPosition, dbmsOutputOffset);
				npar_block_t nparBlock = catchClause.block;
				if(nparBlock != null) {
					dm_lst_t dm_list = nparBlock.stmt_list;
					dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
				}
			} else if(node.data instanceof npar_except_handle_t) {
				npar_except_handle_t exceptHandle = (npar_except_handle_t)node.data;
				computePosition(positionList, originalSql, exceptHandle.startPosition, exceptHandle.endPosition, dbmsOutputOffset);
				dm_lst_t dm_list = exceptHandle.except_lst;
				if(dm_list != null) dm_lst_node_t_iterator(positionList, originalSql, dm_list.iterator(), dbmsOutputOffset, 0);
			}
		}
	}
	
	protected static void computePosition(List<Position> positionList, String originalSql, 
			dm.lexer.Position startPosition, dm.lexer.Position endPosition, 
			int dbmsOutputOffset){
		
		if(endPosition.getLine_no() > startPosition.getLine_no()) {
			int startCharacterOffset = startPosition.getOffset() + dbmsOutputOffset;
			int fileCharacterLength = endPosition.getOffset() - startPosition.getOffset();
			int endCharacterOffset = startCharacterOffset + fileCharacterLength;
			
			fileCharacterLength = handleEndChar(originalSql, endCharacterOffset, fileCharacterLength);
			
			emitPosition(positionList, startCharacterOffset, fileCharacterLength);
		}
	}
	
	/**
	 * Duplicates, as judged by Position.equals, are dropped, so a region reached through two paths
	 * appears once. contains scans the whole list, so cost grows with the square of the region
	 * count.
	 */
	protected static void emitPosition(List<Position> positionList, int position, int length) {
		Position pos = new Position(position, length);
		if (positionList.contains(pos)) {
			return;
		} else {
			positionList.add(pos);
		}

	}

	/**
	 * 将';', 换行符记录下标处理
	 */
	private static int handleEndChar(String originalSql, int endCharacterOffset, int fileCharacterLength) {
		// Extends the length over any run of quotes, spaces and semicolons after the region, plus
		// at most one line break, which ends the scan. Any other character stops the scan without
		// being counted. The single character is compared with the whole platform separator, so
		// that branch matches only a one-character separator. A '\r' adds two, the width of a \r\n
		// pair.
		boolean find = true;
		while(endCharacterOffset < originalSql.length() && find) {
			char c = originalSql.charAt(endCharacterOffset);
			if(c == '\'' || c == '"') {
				fileCharacterLength += 1;
				endCharacterOffset += 1;
			} else if(c == ' ') {
				fileCharacterLength += 1;
				endCharacterOffset += 1;
			} else if(c == ';') {
				fileCharacterLength += 1;
				endCharacterOffset += 1;
			} else if(StringUtil.equals(String.valueOf(c), SystemUtil.LINE_SEPARATOR)) {
				fileCharacterLength += SystemUtil.LINE_SEPARATOR.length();
				endCharacterOffset += SystemUtil.LINE_SEPARATOR.length();
				break;
			} else if(c == '\r') {
				fileCharacterLength += 2;
				endCharacterOffset += 2;
				break;
			} else if(c == '\n') {
				fileCharacterLength += 1;
				endCharacterOffset += 1;
				break;
			} else {
				find = false;
			}
		}
		
		return fileCharacterLength;
	}
	
	/**
	 * Parses a fixed sample statement; the last assignment is the one used. It prints its single
	 * statement's start offset, length and end offset, computed as computePosition does before the
	 * statement offset and trailing characters are added. Any Throwable prints only its message.
	 */
	public static void main(String[] args) throws IOException {
		String sql = "select '1' from [test];";
		sql = "select 1;";
		sql = "select '1';";
		
		Parser parser = new Parser(sql);
		
		parser.getLpca().ms_parse_permit = 1;
		try {
			parser.parse();
			SQLInfo sqlInfo = null;
			sqlInfo = ParseUtil.parseSql(sql, new String[]{});
			npar_root_t nparRoot = sqlInfo.getNparRoot();
			if(nparRoot == null) return;
			
			npar_stmt_t singleStmt = (npar_stmt_t)nparRoot.single;
			dm.lexer.Position pos = singleStmt.startPosition;
			dm.lexer.Position endPos = singleStmt.endPosition;
			int startOffset = pos.getOffset();
			int length  = endPos.getOffset() -  pos.getOffset();
			int endOffset = startOffset + length;
			System.out.println(startOffset);
			System.out.println(length);
			System.out.println(endOffset);
			
		} catch(Throwable t) {
			System.out.println(t.getMessage());
			
		}
		
		
		
	}
}
