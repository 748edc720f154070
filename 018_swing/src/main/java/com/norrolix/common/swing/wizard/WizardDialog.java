/*
 * Base wizard dialog that lays out a header on top, buttons at the bottom and the first page in
 * the center, wiring each button to a ButtonListener. Subclasses supply pages through addPages and
 * may override getHeaderIcon and finishPressed. Later page changes are made by the Wizard through
 * ButtonListener.
 */
package com.norrolix.common.swing.wizard;

import com.norrolix.common.swing.dialog.BaseDialog;
import com.norrolix.common.swing.wizard.panel.ButtonPanel;
import com.norrolix.common.swing.wizard.panel.CommonWizardPage;
import com.norrolix.common.swing.wizard.panel.HeaderPanel;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;

/**
 * 本类实现向导对话框的基本功能，每个向导都包含四个按钮，即<上一步(P)>，<下一步(N)>，<完成(F)>，<取消>，本类实现IWizardDialog接口 <br>
 */
public abstract class WizardDialog extends BaseDialog implements IWizardDialog
{
  protected HeaderPanel headerPanel = new HeaderPanel();

  protected Wizard wizard;

  protected abstract void addPages();

  protected ButtonPanel buttonPanel;


  /**
   * Called when finish is clicked; returning false keeps the dialog open, and this default always
   * allows finishing.
   */
  public boolean finishPressed()
  {
    return true;
  }


  /**
   * 初始化向导
   */
  public WizardDialog()
  {
    buttonPanel = new ButtonPanel();
    // getHeaderIcon runs during construction, so an override must not depend on subclass fields,
    // which are still unset here.
    headerPanel.getHeaderLogo().setIcon( getHeaderIcon() );
    wizard = new Wizard();
    buttonPanel.getNextButton().addActionListener( new ButtonListener( this, ButtonListener.NEXT ) );
    buttonPanel.getPreviousButton().addActionListener( new ButtonListener( this, ButtonListener.PREVIOUS ) );
    buttonPanel.getCancelButton().addActionListener( new ButtonListener( this, ButtonListener.CANCEL ) );
    buttonPanel.getFinishButton().addActionListener( new ButtonListener( this, ButtonListener.FINISH ) );
    this.setLayout( new BorderLayout() );
    //add header
    this.add( headerPanel, BorderLayout.NORTH );
    //add buttons
    this.add( buttonPanel, BorderLayout.SOUTH );
    // addPages runs inside this constructor, before subclass field initializers, and must add at
    // least one page or the next line throws; the first page must also be a CommonWizardPage.
    addPages();
    this.add( ( CommonWizardPage )wizard.getPages().get( 0 ), BorderLayout.CENTER );
    wizard.getPages().get( 0 ).afterCurrentPageShow();
  }


  public WizardDialog( boolean hasPrevious, boolean hasNext, boolean hasCancel, boolean hasFinish )
  {
    buttonPanel = new ButtonPanel( hasPrevious, hasNext, hasCancel, hasFinish, false, false );
    headerPanel.getHeaderLogo().setIcon( getHeaderIcon() );
    wizard = new Wizard();
    // Only buttons that are shown get a listener.
    if( hasNext )
    {
      buttonPanel.getNextButton().addActionListener( new ButtonListener( this, ButtonListener.NEXT ) );
    }
    if( hasPrevious )
    {
      buttonPanel.getPreviousButton().addActionListener( new ButtonListener( this, ButtonListener.PREVIOUS ) );
    }
    if( hasCancel )
    {
      buttonPanel.getCancelButton().addActionListener( new ButtonListener( this, ButtonListener.CANCEL ) );
    }
    if( hasFinish )
    {
      buttonPanel.getFinishButton().addActionListener( new ButtonListener( this, ButtonListener.FINISH ) );
    }
    this.setLayout( new BorderLayout() );
    //add header
    this.add( headerPanel, BorderLayout.NORTH );
    //add buttons
    this.add( buttonPanel, BorderLayout.SOUTH );
    addPages();
    this.add( ( CommonWizardPage )wizard.getPages().get( 0 ), BorderLayout.CENTER );
    wizard.getPages().get( 0 ).afterCurrentPageShow();
  }


  public HeaderPanel getHeaderPanel()
  {
    return headerPanel;
  }


  public ButtonPanel getButtonPanel()
  {
    return buttonPanel;
  }


  public Wizard getWizard()
  {
    return wizard;
  }


  protected ImageIcon getHeaderIcon()
  {
    // No header icon by default; subclasses override this to supply one.
    return null;
  }
}
