package com.norrolix.common.util.antpath;

/**
 * The PathMatcher for Ant-style patterns ("?", "*", "**", "{name}"); the matching is Spring's
 * AntPathMatcher, whose members are the ones PathMatcher declares.
 */
public class AntPathMatcher extends org.springframework.util.AntPathMatcher implements PathMatcher {
}
