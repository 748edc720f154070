/*
 * Handles clicks on the wizard's four buttons, choosing the action by the id given at
 * construction. Navigation asks the current page for consent before moving, while finish and
 * cancel hide the dialog and set its return code.
 */
package com.norrolix.common.swing.wizard;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.swing.dialog.SimpleMessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class implements all actions that are attached to the different buttons. <br>
 */
class ButtonListener implements ActionListener
{
  private final WizardDialog wizardDialog; /* 向导对话框类 */
  /**
   * These ids only select the action; they are not the return codes set on the dialog.
   */
  public static final int NEXT = 0; /* 下一步按钮 */
  public static final int PREVIOUS = 1; /* 上一步按钮 */
  public static final int FINISH = 2; /* 完成按钮  */
  public static final int CANCEL = 3; /* 取消按钮*/
  private final int id; /* 按钮的ID */


  public ButtonListener( WizardDialog wizardDialog, int id )
  {
    this.id = id;
    this.wizardDialog = wizardDialog;
  }


  public void actionPerformed( ActionEvent e )
  {
    Wizard wizard = wizardDialog.getWizard();
    switch( id )
    {
    // 下一步按钮的动作
      case NEXT:
      {
        // A false return from the page vetoes the move and leaves the current page shown.
        if( wizard.getCurrentPage().beforeNextPageShow() )
        {
          wizard.updatePage( wizardDialog, true );
        }
        break;
      }
      // 上一步按钮的动作
      case PREVIOUS:
      {
        if( wizard.getCurrentPage().beforePreviousPageShow() )
        {
          wizard.updatePage( wizardDialog, false );
        }
        break;
      }
      // 完成按钮的动作
      case FINISH:
      {
        if( wizardDialog.finishPressed() )
        {
          wizardDialog.setVisible( false );

          // Return code 0 marks a finished wizard and 2 a cancelled one; when finishPressed
          // returns false, the dialog stays open.
          wizardDialog.setReturnCode( 0 );
        }
        break;
      }
      // 取消按钮的动作
      case CANCEL:
      {
        boolean option = SimpleMessageDialog.openConfirm( wizardDialog, Messages
            .getMessage( "common.swing.sureToExit" ) );
        if( option )
        {

          wizardDialog.setVisible( false );
          wizardDialog.setReturnCode( 2 );
        }
        break;
      }

    }

  }

}
