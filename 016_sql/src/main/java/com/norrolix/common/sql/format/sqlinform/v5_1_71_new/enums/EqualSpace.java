package com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums;

/**
 * 等号空格处理方式
 *
 */
public enum EqualSpace {
    /** 两侧不加空 */
    NO_SPACES_AROUND_EQUAL,

    /** 两侧加空 */
    ONE_SPACE_AROUND_EQUAL,

    /** 不变 */
    UNCHANGED,
}
