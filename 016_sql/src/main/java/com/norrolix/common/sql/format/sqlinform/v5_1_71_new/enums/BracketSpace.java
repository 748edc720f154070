package com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums;

/**
 * 括号空格处理方式
 *
 */
public enum BracketSpace {
    /** 不变 */
    UNCHANGED,

    /** 括号两侧不加空 */
    NO_SPACES_AROUND_BRACKET,

    /** 括号里侧加空 */
    ONE_SPACE_INSIDE_BRACKET,

    /** 括号外侧加空 */
    ONE_SPACE_OUTSIDE_BRACKET,

    /** 括号两侧加空 */
    ONE_SPACE_AROUND_BRACKET,
}
