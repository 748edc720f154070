package com.norrolix.common.sql.format.sqlinform.old;
import javax.swing.text.SimpleAttributeSet;

// Token rules that decide line breaks, indentation and block depth while
// SQL and PL/SQL-style statements are formatted.
public class SQLForm {
    /**
     * All per-token arrays are parallel and indexed by token position. The rules read
     * tokenLengths[tokenPos + 1] and tokens[tokenPos - 1], so position tokenPos + 1 must exist.
     */
    boolean[] tokenMarks;
    String[] tokens;
    boolean[] isSkipped;         //SQLDocument.multilineCommentStart 和comment  or SQLDocument.multilineCommentEnd
    boolean[] blockMarks;
    /**
     * This holds a token position, not a group count. keywordTable and tokenTypes are per-token
     * arrays read at blockIndex[tokenPos], so the value picks the entry of the token that opened
     * the enclosing group.
     */
    int[] blockIndex;        //存放最近的SQL块 ()
    String[] keywordTable;       //关键字表
    short[] tokenLengths;      //Token 长度
    short[] indentLevels;
    short[] blockDepth;       //存放用来记录()块开始的前一个标值的缩进量
    boolean[] brSurroundsCondition; //如果(后面是if while 等为true
    boolean[] brSurroundsCase;      //如果(后面是case为true
    boolean[] groupHasKeyword;     //如果()中有select 等语句为true
    String[] tokenTypes;         //当前token 类型
    String currentKind;                //Procedure Function Object Record
    String currentKeyword;
    String lastKeyword;
    int tokenPos;                //Token 位置
    //用来识别标记feild Type 			如果是会识别成是is 里面的type  to_char -- 这里将不考虑
    String typeKeywords= "@varchar2@varchar@varray@integer@char@binary@decimal@real@dec@smallint@int@tinyint@"
            +"decimal@datetime@numeric@boolean@constant"
            +"@%type@%rowtype"
            +"@number@";
    short closeDepth;
    /**
     * The rules set breakFlagA, breakFlagD, lineBreakCount and breakAfter3 only to 0 or 1. Each
     * rule writes just the flags it needs and leaves the others as they were.
     */
    short breakFlagA;
    short breakFlagD;              //是否在关键字后换行
    short lineBreakCount;
    short breakAfter3;
    /**
     * afterIs and declareOpen mark an open declaration section. begin, set, If and a later
     * Function or Procedure clear them.
     */
    boolean afterIs;
    boolean declareOpen;
    boolean inCursor;
    boolean flagEnd;
    boolean breakAfterSelect;
    boolean breakAfterFrom;
    boolean flagC;

    /*
     * 设置属性区
     */
    SimpleAttributeSet attrsPrimary = new SimpleAttributeSet();
    SimpleAttributeSet attrsSecondary = new SimpleAttributeSet();

    /**
     * 完整规则集
     */
    private void applyFullRules() {
        // This is the only rule set that reads currentKind, handles "-", "/" and Run, and empties
        // keywordTable at ";". Each block tests tokens[tokenPos] on its own.
        if (tokens[tokenPos].equalsIgnoreCase("(")) {
            // A "(" that wraps an if/while condition or a case expression breaks around itself.
            // breakFlagD is set so a condition spread over several lines is handled.
            if (brSurroundsCondition[blockIndex[tokenPos]] || brSurroundsCase[blockIndex[tokenPos]]) {
                breakAfter3 = 1;
                lineBreakCount=1;
                breakFlagD=1;//以便判定当多行的情况,
            }
            // Inside an Object or Record every "(" flags its group, so the comma rule below breaks
            // after each attribute.
            if (currentKind.equalsIgnoreCase("Object") || currentKind.equalsIgnoreCase("Record")) {
                groupHasKeyword[blockIndex[tokenPos]] = true;
                breakAfter3=1;
                lineBreakCount=1;
                breakFlagD=1;
            }

            // A "(" after a procedure, function or package keyword also flags its group, so each
            // parameter goes on its own line through the comma rule. The "package." prefix covers
            // qualified names.
            if (keywordTable[advancePrecedingSignificant(tokenPos)].equalsIgnoreCase("Procedure")
                    || keywordTable[advancePrecedingSignificant(tokenPos)].equalsIgnoreCase("Function")
                    || keywordTable[advancePrecedingSignificant(tokenPos)].equalsIgnoreCase("package")
                    || keywordTable[advancePrecedingSignificant(tokenPos)].toLowerCase().startsWith("package."))
            {
                groupHasKeyword[blockIndex[tokenPos]] = true;

                lineBreakCount = 1;
                breakAfter3 = 1;
                breakFlagD=1;
            }
        }

        if (tokens[tokenPos].equalsIgnoreCase(")")) {
            // Closing a group restores the depth stored for it in blockDepth, so text after ")"
            // lines up with the line that opened "(".
            closeDepth = blockDepth[blockIndex[tokenPos]];
        }

        // "-" forces a break after itself only when the next token has nonzero length. tokenPos +
        // 1 must be a valid index here.
        if (tokens[tokenPos].equalsIgnoreCase("-") && tokenLengths[tokenPos + 1] > 0) {
            breakAfter3 = 1;
        }

        if (! isSkipped[tokenPos] ) {
            // A command keyword or "@" token right after set (as in set @x) does not start a line.
            // tokens[tokenPos - 1] is read only once the first test passes, so tokenPos must be at
            // least 1 only for such tokens.
            if ( (isSubstringOf("@" + tokens[tokenPos] + "@", commandKeywords) || tokens[tokenPos].startsWith("@") )
                    && ! tokens[tokenPos - 1].equalsIgnoreCase("set") && tokenLengths[tokenPos] > 0
                    ) {

                this.markCurrent();
                lineBreakCount = 1;
            }
            // "/" and Run break only when both they and the next token have nonzero length.
            if ( (tokens[tokenPos].equals("/") || tokens[tokenPos].equalsIgnoreCase("Run")) && tokenLengths[tokenPos] > 0 && tokenLengths[tokenPos + 1] > 0) {
                this.markCurrent();
                lineBreakCount = 1;
                breakAfter3 = 1;
            }
        }

        if (tokens[tokenPos].equalsIgnoreCase("Create")) {
            this.markCurrent();
            breakFlagA = 1;
            breakFlagD=1;
            lineBreakCount = 1;
            // Create starts a new statement, so any pending ")" depth is dropped.
            closeDepth = 0;
        }

        if (tokens[tokenPos].equalsIgnoreCase("Function")) {
            this.markCurrent();
            this.setLabel(tokens[tokenPos]);
            // These rules only ever set flagEnd to true. Once the first Function is seen, every
            // later Function sets breakFlagA and drops afterIs.
            if(flagEnd)
            {breakFlagA=1; afterIs=false;}//防止函数没有begin 开头
            flagEnd=true;
            breakFlagD=1;
            // A member function or procedure stays on the current line.
            if (! currentKeyword.equalsIgnoreCase("Member"))
                lineBreakCount = 1;
            if (afterIs) {
                breakFlagA = 1;
                afterIs = false;
            }
        }

        // Commas break only inside groups flagged by the "(" rules. Commas in any other group stay
        // inline.
        if (tokens[tokenPos].equals(",") && groupHasKeyword[blockIndex[tokenPos]]) {
            breakAfter3=1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("Procedure") || tokens[tokenPos].equalsIgnoreCase("package") || tokens[tokenPos].toLowerCase().startsWith("package.")){
            this.markCurrent();
            this.setLabel(tokens[tokenPos]);
            breakFlagD = 1;
            breakFlagA = 1;
            if (! currentKeyword.equalsIgnoreCase("Member")) {
                lineBreakCount = 1;
            }
            if (afterIs) {
                breakFlagA = 1;
                afterIs = false;
            }
        }

        if (tokens[tokenPos].equalsIgnoreCase("If")) {
            this.markCurrent();
            // In "end if" the If closes a block, so it gets no breakFlagD or new line. The same
            // holds for "end loop" and "end case" below.
            if (! this.getPrecedingWord(tokenPos).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                lineBreakCount = 1;
            }
        }
        if (tokens[tokenPos].equalsIgnoreCase("Type")) {
            this.markCurrent();
            breakFlagA=1;
        }
        if (tokens[tokenPos].equalsIgnoreCase("loop")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenPos).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                breakAfter3 = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenPos].equalsIgnoreCase("return") ) {
            this.markCurrent();
            lineBreakCount = 1;

        }
        //	__________________declare Section______________________
        if (tokens[tokenPos].equalsIgnoreCase("declare")) {
            this.markCurrent();
            this.setLabel(tokens[tokenPos]);
            declareOpen = true;
            lineBreakCount = 1;
            breakFlagD = 1;
            breakAfter3 = 1;
        }
        //_______________________ begin_______________________.
        if (tokens[tokenPos].equalsIgnoreCase("begin")) {
            this.markCurrent();
            breakFlagD = 1;
            if (afterIs || declareOpen) {
                afterIs = false;
                declareOpen = false;

                breakFlagA = 1;
            }
            breakAfter3=1;
            lineBreakCount = 1;
        }

        // is/as opens a body only when it is not part of IS NULL or IS NOT, not inside a Cast
        // group, and not followed by a word from typeKeywords. The "@" + word + "@" lookup matches
        // whole entries, so "int" matches "@int@" while "in" matches nothing.
        if ((tokens[tokenPos].equalsIgnoreCase("is") || tokens[tokenPos].equalsIgnoreCase("as")) && ! this.getNextWord(tokenPos).equalsIgnoreCase("Null") && ! this.getNextWord(tokenPos).equalsIgnoreCase("Not") && ! tokenTypes[blockIndex[tokenPos]].equalsIgnoreCase("Cast")
                && !isSubstringOf("@"+this.getNextWord(tokenPos)+"@",typeKeywords))//如果是cast 就正常 move
        {
            this.markCurrent();
            this.setLabel(tokens[tokenPos]);
            afterIs = true;
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("Cursor")) {
            this.markCurrent();
            inCursor = true;
            breakFlagD = 1;
            lineBreakCount = 1;
        }

        //_____________________Exception_______________________
        if (tokens[tokenPos].equalsIgnoreCase("Exception") && ! this.getNextWord(tokenPos).equals(";")) {
            this.markCurrent();
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }

        //_________________SQL Block End______________________
        if (tokens[tokenPos].equalsIgnoreCase("end")) {
            this.markCurrent();
            breakFlagA = 1;
            lineBreakCount = 1;
        }

        // process case-end block
        if (tokens[tokenPos].equalsIgnoreCase("case")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenPos).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenPos].equalsIgnoreCase("when")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }
        //process for X IN
        if (tokens[tokenPos].equalsIgnoreCase("For")) {
            this.markCurrent();
        }
        if (tokens[tokenPos].equalsIgnoreCase("then")) {
            this.markCurrent();
            breakAfter3 = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("in")) {
            this.markCurrent();
        }
        if (tokens[tokenPos].equalsIgnoreCase("else")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakAfter3 = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("elseif") || tokens[tokenPos].equalsIgnoreCase("elsif")) {
            this.markCurrent();
            lineBreakCount = 1;
            // Here elsif leaves breakAfter3 at 0, while the basic rule set sets it to 1.
            breakAfter3 = 0;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenPos].equals(";")) {
            this.markCurrent();
            // The ";" entry of keywordTable is emptied, so keyword tests that land on this
            // position match nothing.
            keywordTable[tokenPos] = "";
            breakAfter3=1;/////protect	xx xx xx
        }
    }

    /**
     * 精简规则集
     */
    private void applyBasicRules() {
        // This set has no "(" or ")" handling, no currentKind test and no typeKeywords check on
        // is/as.
        if (tokens[tokenPos].equalsIgnoreCase("Create")) {
            this.markCurrent();
            breakFlagA = 1;
            breakFlagD=1;
            lineBreakCount = 1;
        }

        // Object and Record break here directly, since this set has no currentKind test on "(".
        if (tokens[tokenPos].equalsIgnoreCase("Object") ||  tokens[tokenPos].equalsIgnoreCase("Record") ) {
            this.markCurrent();
            breakFlagD = 1;
            lineBreakCount = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("Function")) {
            this.markCurrent();
            if(flagEnd)
            {breakFlagA=1; afterIs=false;}//防止函数没有begin 开头
            flagEnd=true;
            breakFlagD=1;
            if (! currentKeyword.equalsIgnoreCase("Member"))
                lineBreakCount = 1;
            if (afterIs) {
                breakFlagA = 1;
                afterIs = false;
            }
        }

        if (tokens[tokenPos].equals(",") && groupHasKeyword[blockIndex[tokenPos]]) {
            breakAfter3 = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("Procedure")) {
            this.markCurrent();
            breakFlagD = 1;
            breakFlagA = 1;
            if (! currentKeyword.equalsIgnoreCase("Member")) {
                lineBreakCount = 1;
            }
            if (afterIs) {
                breakFlagA = 1;
                afterIs = false;
            }
        }

        if (tokens[tokenPos].equalsIgnoreCase("If")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenPos).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                lineBreakCount = 1;
            }
        }
        if (tokens[tokenPos].equalsIgnoreCase("Type")) {
            this.markCurrent();
            // A Type written right after declare keeps breakFlagA unset.
            if(! this.getPrecedingWord(tokenPos).equalsIgnoreCase("declare"))
                breakFlagA=1;
        }
        if (tokens[tokenPos].equalsIgnoreCase("loop")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenPos).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                breakAfter3 = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenPos].equalsIgnoreCase("declare")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakFlagD = 1;
            breakAfter3=1;
        }
        if (tokens[tokenPos].equalsIgnoreCase("return") ) {
            this.markCurrent();
            lineBreakCount = 1;

        }
        //_______________________ begin_______________________

        if (tokens[tokenPos].equalsIgnoreCase("begin")) {
            this.markCurrent();
            breakFlagD = 1;
            if (afterIs) {
                afterIs = false;
            }
            // A begin right after then/else/elsif/elseif does not set breakFlagA.
            if (!currentKeyword.equalsIgnoreCase("then") && !currentKeyword.equalsIgnoreCase("else") && !currentKeyword.equalsIgnoreCase("elsif") && !currentKeyword.equalsIgnoreCase("elseif")) {
                breakFlagA = 1;
            }
            breakAfter3=1;
            lineBreakCount = 1;
        }
        if ((tokens[tokenPos].equalsIgnoreCase("is") || tokens[tokenPos].equalsIgnoreCase("as")) && ! this.getNextWord(tokenPos).equalsIgnoreCase("Null") && ! this.getNextWord(tokenPos).equalsIgnoreCase("Not") && ! tokenTypes[blockIndex[tokenPos]].equalsIgnoreCase("Cast")) {
            this.markCurrent();
            afterIs = true;
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("Exception")) {
            this.markCurrent();
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }
        //_________________SQL Block End______________________
        if (tokens[tokenPos].equalsIgnoreCase("end")) {
            this.markCurrent();
            breakFlagA = 1;
            lineBreakCount = 1;
        }

        // process case-end block
        if (tokens[tokenPos].equalsIgnoreCase("case")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenPos).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenPos].equalsIgnoreCase("when")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("For")) {
            this.markCurrent();
        }

        if (tokens[tokenPos].equalsIgnoreCase("then")) {
            this.markCurrent();
            breakAfter3 = 1;
        }
        //For Function
        if (tokens[tokenPos].equalsIgnoreCase("in") || tokens[tokenPos].equalsIgnoreCase("out") || tokens[tokenPos].equalsIgnoreCase("inout")) {
            this.markCurrent();
        }

        if (tokens[tokenPos].equalsIgnoreCase("else")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakAfter3 = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("elseif") || tokens[tokenPos].equalsIgnoreCase("elsif")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakAfter3 = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenPos].equals(";")) {
            this.markCurrent();
            breakAfter3=1;/////protect xx xx xx
        }
    }

    /**
     * 带 print/exec/select/set/GO 等语句的规则集
     */
    private void applyDdlRules() {
        // In this set, begin takes breakFlagA from the keyword of its enclosing group. If and else
        // clear breakFlagD and breakFlagA rather than setting them.
        if (tokens[tokenPos].equalsIgnoreCase("(")) {
            if (brSurroundsCondition[blockIndex[tokenPos]] || brSurroundsCase[blockIndex[tokenPos]]) {
                breakAfter3 = 1;
                lineBreakCount = 1;
                breakFlagD = 1;
            }
        }

        if (tokens[tokenPos].equalsIgnoreCase(")")) {
            closeDepth = blockDepth[blockIndex[tokenPos]];
        }

        if (tokens[tokenPos].equalsIgnoreCase("loop")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenPos).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                breakAfter3 = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenPos].equalsIgnoreCase("Type")) {
            this.markCurrent();
            breakFlagA=1;
        }

        if ((tokens[tokenPos].equalsIgnoreCase("is") || tokens[tokenPos].equalsIgnoreCase("as"))
                && ! this.getNextWord(tokenPos).equalsIgnoreCase("Null")
                && ! this.getNextWord(tokenPos).equalsIgnoreCase("Not")
                && !getPrecedingWord(tokenPos).startsWith("@")   // 以@开头的关键字不通过IS,AS跳行
                && ! tokenTypes[blockIndex[tokenPos]].equalsIgnoreCase("Cast"))
        {
            this.markCurrent();
            this.setLabel(tokens[tokenPos]);
            afterIs = true;
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("Cursor")) {
            this.markCurrent();
            inCursor = true;
            breakFlagD = 1;
            lineBreakCount = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("Exception") && ! this.getNextWord(tokenPos).equals(";")) {
            this.markCurrent();
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }
        //_________________SQL Block End______________________
        if (tokens[tokenPos].equalsIgnoreCase("end")) {
            this.markCurrent();
            breakFlagA = 1;
            lineBreakCount = 1;
            breakAfter3 = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("For")) {
            this.markCurrent();
        }

        if (tokens[tokenPos].equalsIgnoreCase("in")) {
            this.markCurrent();
        }

        // process case-end block
        if (tokens[tokenPos].equalsIgnoreCase("case")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenPos).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenPos].equalsIgnoreCase("when")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("print")) {
            this.markCurrent();
            this.setLabel(tokens[tokenPos]);
            lineBreakCount = 1;
        }

        // exec or execute not preceded by end starts a statement on its own line.
        if ((tokens[tokenPos].equalsIgnoreCase("exec") || tokens[tokenPos].equalsIgnoreCase("execute"))
                && ! this.getPrecedingWord(tokenPos).equalsIgnoreCase("end"))
        {
            this.markCurrent();
            this.setLabel(tokens[tokenPos]);
            lineBreakCount = 1;
        }

        if ((tokens[tokenPos].equalsIgnoreCase("exec") || tokens[tokenPos].equalsIgnoreCase("execute"))
                && this.getPrecedingWord(tokenPos).equalsIgnoreCase("end"))
        {
            this.markCurrent();
            breakAfter3 = 1;
            // In "end exec" the exec stays on the line of end and breaks after itself.
            lineBreakCount = 0;
            breakFlagA=1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("Select")) {
            this.markCurrent();
            this.setLabel(tokens[tokenPos]);
            lineBreakCount = 1;
            // Select breaks before itself but clears breakFlagD, so no break is forced after the
            // keyword.
            breakFlagD = 0;
        }

        if ((tokens[tokenPos].equalsIgnoreCase("Procedure") || tokens[tokenPos].equalsIgnoreCase("Function"))
                && this.getPrecedingWord(tokenPos).equalsIgnoreCase("create"))
        {
            this.markCurrent();
            this.setLabel(tokens[tokenPos]);
            // "create procedure" or "create function" stays on create's line, resets the ")" depth
            // and flags the parameter group, so each parameter gets its own line.
            closeDepth = 0;
            groupHasKeyword[blockIndex[tokenPos]]=true;

            lineBreakCount=0;
            breakFlagD = 0;
			/*
			create
			procedure 过程名(
			参数
			) as 就应该这样断行..
			 */
        }
		/*=========declare=begin===================*/
        if (tokens[tokenPos].equalsIgnoreCase("Declare")) {
            this.markCurrent();
            this.setLabel(tokens[tokenPos]);
            groupHasKeyword[blockIndex[tokenPos]]=true;

            lineBreakCount = 1;
            breakAfter3 = 0;
            // A declare met while another is still open also sets breakFlagA.
            if (declareOpen)
                breakFlagA = 1;
            breakFlagD = 1;
            declareOpen = true;
        }
        //Define Variable
        if (tokens[tokenPos].equalsIgnoreCase("set")) {
            this.markCurrent();
            this.setLabel(tokens[tokenPos]);
            // set closes an open is/declare section in the same way begin does.
            if (afterIs||declareOpen) {
                breakFlagA = 1;
                afterIs = false;
                declareOpen = false;
            }
            lineBreakCount = 1;
        }
        //_______________________ begin ____________________

        if (tokens[tokenPos].equalsIgnoreCase("Begin")) {
            this.markCurrent();
            breakFlagD=1;

            // A begin directly inside a create, package, procedure, function or declare group, or
            // after an open is/declare section, sets breakFlagA and closes that section.
            if (keywordTable[blockIndex[tokenPos]].equalsIgnoreCase("create")
                    || keywordTable[blockIndex[tokenPos]].equalsIgnoreCase("package")
                    || keywordTable[blockIndex[tokenPos]].toLowerCase().startsWith("package.")
                    ||keywordTable[blockIndex[tokenPos]].equalsIgnoreCase("procedure")
                    || keywordTable[blockIndex[tokenPos]].equalsIgnoreCase("function")
                    || keywordTable[blockIndex[tokenPos]].equalsIgnoreCase("declare")
                    ||(afterIs||declareOpen))
            {
                //proceduress break
                breakFlagA = 1;
                afterIs = false;
                declareOpen = false;
            }
            else
                breakFlagA=0;

            lineBreakCount = 1;
            breakAfter3=1;
        }
        //Condition part
        if (tokens[tokenPos].equalsIgnoreCase("If")) {
            this.markCurrent();
            if (afterIs||declareOpen) {
                afterIs = false;
                declareOpen = false;
            }
            // Unlike the other rule sets, If here clears breakFlagD and breakFlagA.
            breakFlagD = 0;
            breakFlagA = 0;
            lineBreakCount = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("then")) {
            this.markCurrent();
            breakAfter3 = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("else")) {
            this.markCurrent();
            breakFlagD = 0;
            breakFlagA=0;
            lineBreakCount = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("elseif") || tokens[tokenPos].equalsIgnoreCase("elsif")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakAfter3 = 0;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("return")||tokens[tokenPos].equalsIgnoreCase("returns"))
        {
            this.markCurrent();
            lineBreakCount=1;
        }

        if (tokens[tokenPos].equalsIgnoreCase("GO")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakAfter3 = 1;
        }

        if (tokens[tokenPos].equals(",") && groupHasKeyword[blockIndex[tokenPos]])
        {
            // The two options act independently. With both false, a comma in a flagged group
            // causes no break.
            if (breakAfterFrom)
                breakAfter3 =1;
            if (breakAfterSelect)
                lineBreakCount = 1;
        }

        if (tokens[tokenPos].equals(";")) {
            this.markCurrent();
            breakAfter3 = 1;
        }
    }

    private void emptyHookOne() {}


    private void emptyHookTwo() {}

}
