package com.norrolix.common.sql.format.sqlinform.v5_1_71;
import java.util.regex.Pattern;

/**
 * SQL 格式化引擎：对一段 SQL 词法分析后的 token 数组做缩进、换行、大小写规范化，
 * 输出结构化的多行 SQL 文本。
 */
public class SQLForm {

    Pattern pattern;
    protected boolean formatEnabled = false;
    boolean changed;
    int arraySize;
    short indentSize = 16;
    short[] blockIndent;
    short[] tokenKinds;
    StringBuilder outputBuffer;
    String[] tokens;
    boolean[] commentEnd;
    boolean[] blockCommentEndFlag;
    /**
     * Maps each token position to its bracket slot. brBeforeOpen, brPrimaryIndentSetToCursor and
     * brPrecedingT are indexed by that slot, not by token position.
     */
    int[] bracketIndex;
    boolean[] inOutParamFlags;
    String[] tokenTexts;
    boolean[] brPrimaryIndentSetToCursor;
    boolean[] brBeforeOpen;
    String[] brPrecedingT;
    String enclosingKeyword;
    String blockType;
    int currentIndex;
    /** 以 @ 分隔的数据类型关键字列表。 */
    String dataTypeKeywords = "@%rowtype@%type@bigint@binary@bit@boolean@byteint@char@character@constant@date@datetime@dec@decimal@float@int@integer@money@number@numeric@nvarchar@real@simple_integer@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";
    /** 当前块的缩进与换行规则。*/
    short alignCountB, alignCountE, breakAfter, breakInside;
    /**
     * The analysis methods only ever set alignCountB, alignCountE, breakAfter and breakInside to
     * 1, never back to 0, so a value carries over to the next token unless it is reset in between.
     * functionSeen stays true once the first FUNCTION has been seen.
     */
    boolean inProcBody, functionSeen, breakAfterComma, breakAfterComma2, breakAfterConcat, breakAfterConcat2;

    /** -------------------- 全量分析：根据关键字上下文设置值 ------------- */
    private void analyzeTokenFull() {
        // 开括号
        if (tokens[currentIndex].equalsIgnoreCase("(")) {
            // 开括号前是 Obj 或 Rec，强制内部换行和缩进
            if (enclosingKeyword.equalsIgnoreCase("Object") || enclosingKeyword.equalsIgnoreCase("Record")) {
                // Marking the bracket's slot lets later commas inside it break according to
                // breakAfterComma and breakAfterComma2.
                brBeforeOpen[bracketIndex[currentIndex]] = true;
                breakInside = 1;
                breakAfter = 1;
                alignCountE = 1;
            }
            // 开括号前不是数据类型，且位于过程/函数/包头中
            if (!containsKeyword("@" + previousNonEmptyToken(currentIndex) + "@", dataTypeKeywords)) {
                // The previous token is wrapped in @ before the lookup: "varchar2" becomes
                // "@varchar2@", which the list holds, so VARCHAR2(10) is not marked. "var" becomes
                // "@var@", which it does not hold, so a prefix of a type name does not match.
                if (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Procedure Header")
                        || tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Function Header")
                        || tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Package Header")) {
                    // These labels are the same strings passed to beginMasterKeyword for
                    // procedure, function and package headers, and the comparison ignores case.
                    brBeforeOpen[bracketIndex[currentIndex]] = true;
                    // Marks the header parameter list so its commas can break, and flags this
                    // bracket in brPrimaryIndentSetToCursor.
                    brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
                }
            }
        }
        // create 语句
        if (tokens[currentIndex].equalsIgnoreCase("Create")) {
            // Runs before the pattern checks, so a matching CREATE form can then mark a more
            // specific header label.
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            // 在 create 之后换行
            breakAfter = 1;
            // Create Procedure
if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?procedure +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                // The full pass also needs a name after the object keyword: "create or replace
                // procedure p1" matches, "create procedure" alone does not. Words must be
                // separated by spaces, so a tab between them fails the match.
                beginMasterKeyword("Procedure Header");
                breakInside = 1;
            }
            // Create Package
if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?package +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                beginMasterKeyword("Package Header");
                breakInside = 1;
            }
            // Create Function
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?function +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                beginMasterKeyword("Function Header");
                breakInside = 1;
            }
            // Create PROCEDURE
if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?procedure +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                beginMasterKeyword("Procedure Header");
                breakInside = 1;
            }
              // Create SYNONYM
if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?synonym +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                // SYNONYM only changes the master keyword and adds no break beyond the one set for
                // CREATE.
                beginMasterKeyword("Create Synonym");
            }
              // Create package
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?package +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                beginMasterKeyword("Package Header");
                breakInside = 1;
            }
            //CREATE function
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?function +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                beginMasterKeyword("Function Header");
                breakInside = 1;
            }
        }
        // DROP PROCEDURE
        if (tokens[currentIndex].equalsIgnoreCase("Drop Procedure")) {
            // Matches only a single token that holds both words with one space between them.
            beginMasterKeyword("Procedure Header");
        }
        // Function 关键字
        if (tokens[currentIndex].equalsIgnoreCase("Function")) {
            beginMasterKeyword("Function Header");
            // 再次遇到 function 时，恢复原始缩进
            if (functionSeen) {
                // A second FUNCTION sets alignCountB and leaves any open declaration section.
                alignCountB = 1;
                inProcBody = false;
            }
            functionSeen = true;
            alignCountE = 1;
            // No break after FUNCTION inside a Member block, or when it follows END, as in END
            // FUNCTION.
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }
        // Object / Record
        if (tokens[currentIndex].equalsIgnoreCase("Object") || tokens[currentIndex].equalsIgnoreCase("Record")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            breakAfter = 1;
        }
        // 被标记的括号内的逗号换行
        if (tokens[currentIndex].equals(",") && brBeforeOpen[bracketIndex[currentIndex]]) {
            // Only commas inside brackets marked in brBeforeOpen break here, which are
            // Object/Record brackets and header parameter lists. The two settings are checked
            // independently, so one comma can get both breaks.
            if (breakAfterComma2) {
                breakInside = 1;
            }
            if (breakAfterComma) {
                breakAfter = 1;
            }
        }
        // 连接运算符换行
        if (tokens[currentIndex].equalsIgnoreCase("||")) {
            // Unlike commas, concatenation breaks depend only on the two settings and not on the
            // enclosing bracket.
            if (breakAfterConcat2) {
                breakInside = 1;
            }
            if (breakAfterConcat) {
                breakAfter = 1;
            }
        }
        // PROCEDURE 关键字
        if (tokens[currentIndex].equalsIgnoreCase("Procedure")) {
            beginMasterKeyword("Procedure Header");
            alignCountE = 1;
            alignCountB = 1;
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }
        //Package 关键字
        if (tokens[currentIndex].equalsIgnoreCase("package") || (tokens[currentIndex].toLowerCase().startsWith("package."))) {
            // Also matches a qualified token whose lower-case form starts with "package.".
            beginMasterKeyword("Package Header");
            alignCountE = 1;
            alignCountB = 1;
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }
        // IF 关键字
        if (tokens[currentIndex].equalsIgnoreCase("If")) {
            beginMasterKeyword(tokens[currentIndex]);
            // After END, as in END IF, no alignment or break is added, so a closing form does not
            // open a new level.
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }
        }
        // While 关键字
        if (tokens[currentIndex].equalsIgnoreCase("While")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }
        }
        // do 关键字
        if (tokens[currentIndex].equalsIgnoreCase("do")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakInside = 1;
        }
        // TYPE 关键字（Oracle）
        if (tokens[currentIndex].equalsIgnoreCase("Type")) {
            beginMasterKeyword(tokens[currentIndex]);
            // TYPE directly after DECLARE sets no alignment, and anywhere else alignCountB is set.
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("declare")) {
                alignCountB = 1;
            }
        }
        // loop 关键字（Oracle）
        if (tokens[currentIndex].equalsIgnoreCase("loop")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakInside = 1;
                breakAfter = 1;
            }
        }
        // declare 关键字（Oracle）
        if (tokens[currentIndex].equalsIgnoreCase("declare")) {
            beginMasterKeyword(tokens[currentIndex]);
        }
        // return 关键字
        if (tokens[currentIndex].equalsIgnoreCase("return")
                || tokens[currentIndex].equalsIgnoreCase("returns")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
        }
        // BEGIN 关键字（Oracle 或 SQL Server）
        if (tokens[currentIndex].equalsIgnoreCase("begin")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            // 离开声明区
            if (inProcBody) {
                inProcBody = false;
            }

            // 如果 begin 前不是 then/else，则缩进
            if (!blockType.equalsIgnoreCase("then") && !blockType.equalsIgnoreCase("else") && !blockType.equalsIgnoreCase("elsif") && !blockType.equalsIgnoreCase("elseif")) {
                alignCountB = 1;
            }
            // 在 begin 前后添加换行
            breakInside = 1;
            breakAfter = 1;
        }
        // Declare section keyword such as IS / AS
        if ((tokens[currentIndex].equalsIgnoreCase("is")
                || tokens[currentIndex].equalsIgnoreCase("as"))
                && !nextTokenAfter(currentIndex).equalsIgnoreCase("Null") // TYPE xyz IS NOT NULL
                && !nextTokenAfter(currentIndex).equalsIgnoreCase("Not")
                && !brPrecedingT[bracketIndex[currentIndex]].equalsIgnoreCase("Cast")) {
            // Skipped when the next token is NULL or NOT, as in IS NOT NULL, and when the
            // enclosing bracket follows CAST, so CAST(x AS INT) does not open a declaration
            // section.
            beginMasterKeyword(tokens[currentIndex]);
            // Stays true from IS/AS until BEGIN clears it, or until FUNCTION, PROCEDURE or PACKAGE
            // clears it and sets alignCountB.
            inProcBody = true;
            alignCountE = 1;
            alignCountB = 1;
            breakInside = 1;
            breakAfter = 1;
        }
        // Oracle EXCEPTION
        if (tokens[currentIndex].equalsIgnoreCase("Exception")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            alignCountB = 1;
            breakInside = 1;
            breakAfter = 1;
        }
        // END 关键字
        if (tokens[currentIndex].equalsIgnoreCase("end")) {
            beginMasterKeyword(tokens[currentIndex]);
            // IF, WHILE, LOOP and CASE check for a preceding END, so END followed by one of them
            // gets its alignment and break only from this block.
            alignCountB = 1;
            breakAfter = 1;
        }
        // CASE（表达式），用于 case...end
        if (tokens[currentIndex].equalsIgnoreCase("case")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }
        }
        // WHEN 关键字（case...when）
        if (tokens[currentIndex].equalsIgnoreCase("when")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            alignCountE = 1;
            alignCountB = 1;
        }
        // FOR 关键字
        if (tokens[currentIndex].equalsIgnoreCase("For")) {
            beginMasterKeyword(tokens[currentIndex]);
        }
        // THEN（IF..then）关键字
        if (tokens[currentIndex].equalsIgnoreCase("then")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakInside = 1;
        }
        // IN、OUT、INOUT（过程/函数参数）关键字
        if (tokens[currentIndex].equalsIgnoreCase("in") || tokens[currentIndex].equalsIgnoreCase("out")
                || tokens[currentIndex].equalsIgnoreCase("inout")) {
            // In the full pass, parameter modes are only flagged per token and do not change the
            // master keyword.
            inOutParamFlags[currentIndex] = true;
        }
        // ELSE 关键字
        if (tokens[currentIndex].equalsIgnoreCase("else")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            breakInside = 1;
            alignCountE = 1;
            alignCountB = 1;
        }
        // ELSIF、ELSEIF 关键字
        if (tokens[currentIndex].equalsIgnoreCase("elseif") || tokens[currentIndex].equalsIgnoreCase("elsif")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            alignCountE = 1;
            alignCountB = 1;
        }
        // semi-colon
        if (isSemicolon(tokens[currentIndex])) {
            beginMasterKeyword(tokens[currentIndex]);
            breakInside = 1;

        }
    }// ~

    /** -------------------- 基础分析：根据关键字上下文设置值 ------------- */
    private void analyzeTokenBasic() {
        // 开括号
        if (tokens[currentIndex].equalsIgnoreCase("(")) {
            // 开括号前是 Obj 或 Rec，强制内部换行和缩进
            if (enclosingKeyword.equalsIgnoreCase("Object") || enclosingKeyword.equalsIgnoreCase("Record")) {
                brBeforeOpen[bracketIndex[currentIndex]] = true;
                breakInside = 1;
                breakAfter = 1;
                alignCountE = 1;
            }
            // 开括号前不是数据类型，且位于过程/函数/包头中
            if (!containsKeyword("@" + previousNonEmptyToken(currentIndex) + "@", dataTypeKeywords)) {
                if (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Procedure Header")
                        || tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Function Header")
                        || tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Package Header")) {
                    brBeforeOpen[bracketIndex[currentIndex]] = true;
                    brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
                }
            }
        }
        // create 语句
        if (tokens[currentIndex].equalsIgnoreCase("Create")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            // 在 create 之后换行
            breakAfter = 1;
            // Create Procedure
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?procedure", Pattern.CASE_INSENSITIVE), currentIndex, 3, "1")) {
                // Unlike the full pass, no name is needed after the keyword, so "create procedure"
                // already counts as a procedure header.
                beginMasterKeyword("Procedure Header");
                breakInside = 1;
            }
            //  Create Package
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?package", Pattern.CASE_INSENSITIVE), currentIndex, 3, "1")) {
                beginMasterKeyword("Package Header");
                breakInside = 1;
            }
            // Create Function
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?function", Pattern.CASE_INSENSITIVE), currentIndex, 3, "1")) {
                beginMasterKeyword("Function Header");
                breakInside = 1;
            }
            // Create ALGORITHM = MERGE
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?ALGORITHM *= *MERGE", Pattern.CASE_INSENSITIVE), currentIndex, 6, "1")) {
                beginMasterKeyword("Function Header");
                breakInside = 1;
            }
        }
        // Function 关键字
        if (tokens[currentIndex].equalsIgnoreCase("Function")) {
            beginMasterKeyword("Function Header");
            // 再次遇到 function 时，恢复原始缩进
            if (functionSeen) {
                alignCountB = 1;
                inProcBody = false;
            }
            functionSeen = true;
            alignCountE = 1;
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }
        // Object / Record
        if (tokens[currentIndex].equalsIgnoreCase("Object")
                || tokens[currentIndex].equalsIgnoreCase("Record")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            breakAfter = 1;
        }

        // 被标记的括号内的逗号换行
        if (tokens[currentIndex].equals(",") && brBeforeOpen[bracketIndex[currentIndex]]) {
            if (breakAfterComma2) {
                breakInside = 1;
            }
            if (breakAfterComma) {
                breakAfter = 1;
            }
        }
        // 连接运算符换行
        if (tokens[currentIndex].equalsIgnoreCase("||")) {  // concatenation operator (newline after)
            if (breakAfterConcat2) {
                breakInside = 1;
            }
            if (breakAfterConcat) {
                breakAfter = 1;
            }
        }

        // PROCEDURE 关键字
        if (tokens[currentIndex].equalsIgnoreCase("Procedure")) {
            beginMasterKeyword("Procedure Header");
            alignCountE = 1;
            alignCountB = 1;
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }
        //Package 关键字
        if (tokens[currentIndex].equalsIgnoreCase("package")
                || (tokens[currentIndex].toLowerCase().startsWith("package."))) {
            beginMasterKeyword("Package Header");
            alignCountE = 1;
            alignCountB = 1;
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }

        // IF 关键字
        if (tokens[currentIndex].equalsIgnoreCase("If")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }

        }

        // Repeat 关键字
        if (tokens[currentIndex].equalsIgnoreCase("Repeat")) {
            // REPEAT is handled only in the basic pass, while the full pass handles WHILE and DO.
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }
        }


        // TYPE 关键字（Oracle）
        if (tokens[currentIndex].equalsIgnoreCase("Type")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("declare")) {
                alignCountB = 1;
            }
        }

        // loop 关键字（Oracle）
        if (tokens[currentIndex].equalsIgnoreCase("loop")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakInside = 1;
                breakAfter = 1;
            }
        }
        // declare 关键字
        if (tokens[currentIndex].equalsIgnoreCase("declare")) {
            beginMasterKeyword(tokens[currentIndex]);
        }
        // return 关键字
        if (tokens[currentIndex].equalsIgnoreCase("return")) {
            // Only RETURN is accepted here, while the full pass also accepts RETURNS.
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
        }
        // BEGIN 关键字
        if (tokens[currentIndex].equalsIgnoreCase("begin")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            // 离开声明区
            if (inProcBody) {
                inProcBody = false;
            }

            // 如果 begin 前不是 then/else，则缩进
            if (!blockType.equalsIgnoreCase("then")
                    && !blockType.equalsIgnoreCase("else") && !blockType.equalsIgnoreCase("elsif")
                    && !blockType.equalsIgnoreCase("elseif")) {
                alignCountB = 1;
            }
            // 在 begin 前后添加换行
            breakInside = 1;
            breakAfter = 1;
        }

        // Declare section keyword such as IS / AS
        if ((tokens[currentIndex].equalsIgnoreCase("is")
                || tokens[currentIndex].equalsIgnoreCase("as"))
                && !nextTokenAfter(currentIndex).equalsIgnoreCase("Null") // TYPE xyz IS NOT NULL
                && !nextTokenAfter(currentIndex).equalsIgnoreCase("Not")
                && !brPrecedingT[bracketIndex[currentIndex]].equalsIgnoreCase("Cast")) {
            beginMasterKeyword(tokens[currentIndex]);
            inProcBody = true;
            alignCountE = 1;
            alignCountB = 1;
            breakInside = 1;
            breakAfter = 1;
        }
        // Oracle EXCEPTION
        if (tokens[currentIndex].equalsIgnoreCase("Exception")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            alignCountB = 1;
            breakInside = 1;
            breakAfter = 1;
        }
        // END 关键字
        if (tokens[currentIndex].equalsIgnoreCase("end")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountB = 1;
            breakAfter = 1;
        }
        // CASE（表达式），用于 case...end
        if (tokens[currentIndex].equalsIgnoreCase("case")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }
        }
        // WHEN 关键字（case...when）
        if (tokens[currentIndex].equalsIgnoreCase("when")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            alignCountE = 1;
            alignCountB = 1;
        }

        // FOR 关键字
        if (tokens[currentIndex].equalsIgnoreCase("For")) {
            beginMasterKeyword(tokens[currentIndex]);
        }
        // THEN（IF..then）关键字
        if (tokens[currentIndex].equalsIgnoreCase("then")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakInside = 1;
        }
        // IN、OUT、INOUT（过程/函数参数）关键字
        if (tokens[currentIndex].equalsIgnoreCase("in")
                || tokens[currentIndex].equalsIgnoreCase("out")
                || tokens[currentIndex].equalsIgnoreCase("inout")) {
            // Unlike the full pass, the parameter mode becomes a master keyword here and
            // inOutParamFlags is not set.
            beginMasterKeyword(tokens[currentIndex]);
        }
        // ELSE 关键字
        if (tokens[currentIndex].equalsIgnoreCase("else")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            breakInside = 1;
            alignCountE = 1;
            alignCountB = 1;
        }
        // ELSIF、ELSEIF 关键字
        if (tokens[currentIndex].equalsIgnoreCase("elseif")
                || tokens[currentIndex].equalsIgnoreCase("elsif")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            // The basic pass also breaks inside on ELSIF/ELSEIF, which the full pass does not.
            breakInside = 1;
            alignCountE = 1;
            alignCountB = 1;
        }
        // 分号
        if (isSemicolon(tokens[currentIndex])) {
            beginMasterKeyword(tokens[currentIndex]);
            breakInside = 1;
        }
    }// ~~
}
