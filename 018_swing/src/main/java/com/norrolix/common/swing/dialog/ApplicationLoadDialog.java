package com.norrolix.common.swing.dialog;

import com.norrolix.common.swing.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 应用加载页
 */
public class ApplicationLoadDialog extends JDialog
{
    private JPanel panel;
    private JLabel imageLabel;
    private MySwingWorker worker;

    /**
     * 应用加载页构造函数
     *
     * @param imagePath 背景图片路径
     * @param load      启动程序
     */
    public ApplicationLoadDialog(String imagePath, IApplicationLoad load)
    {
        this(imagePath, load, 400, 300);
    }

    /**
     * 应用加载页构造函数
     *
     * @param imagePath 背景图片路径
     * @param load      启动程序
     * @param width     窗体宽
     * @param height    窗体高
     */
    public ApplicationLoadDialog(String imagePath, IApplicationLoad load, int width, int height)
    {
        this.setModal(true);
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // Unlike the banner, a null image is not checked for here before it is wrapped in an icon.
        imageLabel = new JLabel(new ImageIcon(ImageFactory.createImage(imagePath)));
        panel.add(imageLabel, BorderLayout.CENTER);
        setSize(width, height);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(panel);
        setUndecorated(true);

        // The worker is created here and started only by open.
        worker = new MySwingWorker(load, this);
    }

    public void open()
    {
        // The worker starts once the dialog has opened, so done cannot hide it before the modal
        // setVisible has shown it; setVisible then blocks until done hides the dialog.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowOpened(WindowEvent e)
            {
                worker.execute();
            }
        });
        setVisible(true);
    }
}
