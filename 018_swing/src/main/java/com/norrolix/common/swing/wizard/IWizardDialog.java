package com.norrolix.common.swing.wizard;

import com.norrolix.common.swing.wizard.panel.ButtonPanel;
import com.norrolix.common.swing.wizard.panel.HeaderPanel;

/**
 * 定义的一个向导对话框类的接口 <br>
 */
public interface IWizardDialog
{

  /**
   * 获取向导对话框的头部面板
   * @return 向导对话框的头部面板
   */
  public HeaderPanel getHeaderPanel();


  /**
   * 获取向导对话框的按钮面板 包含向导对话框的<上一步(P)>，<下一步(N)>，<完成(F)>，<取消>四个按钮
   * @return 向导对话框的按钮面板
   */
  public ButtonPanel getButtonPanel();


  /**
   * 获取向导对话框中的向导类
   * @return 向导类
   */
  public Wizard getWizard();
}
