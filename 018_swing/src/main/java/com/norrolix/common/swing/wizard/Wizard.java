/*
 * Keeps the wizard's pages in display order along with the index of the one shown, and swaps page
 * components in a dialog's content pane when moving. Pages must be AWT components, since they are
 * cast when added and removed.
 */
package com.norrolix.common.swing.wizard;

import com.norrolix.common.swing.wizard.panel.IWizardPage;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * 向导类，用于控制向导的页面之间的切换<br>
 */
public class Wizard
{

  protected List<IWizardPage> pages = new ArrayList<IWizardPage>(); /* 向导面板列表 */
  protected int currentPageIndex = 0; /* 当前显示的面板的索引 */


  public List<IWizardPage> getPages()
  {
    return pages;
  }


  public void addPage( IWizardPage panel )
  {
    pages.add( panel );
  }


  public void addPage( int index, IWizardPage panel )
  {
    pages.add( index, panel );
  }


  /** 判断当前向导面板页是否含有下一页面板
   * @return 有，则返回true ；否则，返回false
   */
  public boolean hasNextPage()
  {
    // With three pages, index 2 is the last and returns false.
    if( currentPageIndex < pages.size() - 1 ) return true;
    return false;
  }


  /** 判断当前向导面板页是否含有上一页面板
   * @return 有，则返回true ；否则，返回false
   */
  public boolean hasPreviousPage()
  {
    if( currentPageIndex > 0 ) return true;
    return false;
  }


  /**
   * 获取当前向导面板页
   * @return 当前向导面板页
   */
  public IWizardPage getCurrentPage()
  {
    // Throws IndexOutOfBoundsException when no page has been added.
    return pages.get( currentPageIndex );
  }


  /**
   * 刷新向导面板页
   * @param parent 当前向导的父面板
   * @param next   当前向导面板页是否是下一页面板
   */
  public void updatePage( WizardDialog parent, boolean next )
  {
    // The old page is removed before the index moves; at either end the index stays put and the
    // same page is re-added and shown again.
    parent.getContentPane().remove( ( Component )getCurrentPage() );
    if( !next && hasPreviousPage() )
    {
      currentPageIndex--;
    }
    if( next && hasNextPage() )
    {
      currentPageIndex++;
    }
    if( parent != null )
    {
      IWizardPage currentPanel = getCurrentPage();
      parent.getContentPane().add( ( Component )currentPanel, "Center" );
      currentPanel.afterCurrentPageShow();
      parent.revalidate();
      parent.repaint();
    }
  }
}
