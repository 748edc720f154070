package com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums;

/**
 * 逗号空格处理方式
 *
 */
public enum CommaSpace {
    /** 不变 */
    UNCHANGED,

    /** 逗号两侧不加空 */
    NO_SPACES_AROUND_COMMA,

    /** 逗号后加一个空格 */
    ONE_SPACE_AFTER_COMMA,

    /** 逗号前加一个空格 */
    ONE_SPACE_BEFORE_COMMA,

    /** 逗号两侧加空 */
    ONE_SPACE_AROUND_COMMA,
}
