/*
 * Empty package-private class in the tree-table demo package with no members.
 */
package com.norrolix.common.swing.table.tree.demo;

class MyTreeTable
{
}
