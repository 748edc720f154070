/*
 * Edits a time of day in separate Text fields for hours, minutes and optionally seconds, with
 * colon labels between them. Shared focus, key and verify listeners remember the last focused
 * field, step it with the arrow keys and refuse typing that is not a number in range. up and down
 * are also driven by SWTTimeChooser's buttons; they wrap the focused field and restore padding.
 * setTime and getTime map between the fields and curTime, which keeps the date part.
 */
package com.norrolix.common.gui.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * 时间编辑器。
 */
public class SWTTimeEditor extends AbstractCalendarComposite {

    /**
     * Used for the labels, for size measurement and in getText output.
     */
    private String seperator = ":";
    private Text hourText;
    private Label sep1;
    private Text minuteText;
    private Label sep2;
    private Text secondText;
    /**
     * Last field that gained focus; up and down fall back to the hour field while it is null.
     */
    private Text curText;
    /**
     * Background from before construction switched to the text colour; setEnabled(false) restores
     * it.
     */
    private Color oldBg;

    private boolean showSeconds;

    /**
     * getTime overwrites only hour, minute and second here, so the day and milliseconds carry over
     * from construction or the last setTime.
     */
    Calendar curTime;

    private FocusAdapter focusListener = new FocusAdapter() {

        public void focusGained(FocusEvent e) {

            curText = (Text) e.getSource();
        }

        public void focusLost(FocusEvent e) {

            Text t = (Text) e.getSource();
            // Leaving a field pads a single digit, so 5 in minutes becomes 05; hours stay
            // unpadded.
            addLeadingZero(t);
        }
    };

    private KeyAdapter keyListener = new KeyAdapter() {

        public void keyPressed(KeyEvent e) {

            if (e.keyCode == SWT.ARROW_UP) {
                up();
            } else if (e.keyCode == SWT.ARROW_DOWN) {
                down();
            }
        }
    };

    private VerifyListener verifyListener = new VerifyListener() {

        public void verifyText(VerifyEvent e) {

            // Any run of digits passes this first check; the edited result is then range-checked.
            Pattern pattern = Pattern.compile("[0-9]\\d*");
            Matcher matcher = pattern.matcher(e.text);
            Text t = (Text) e.getSource();

            if (matcher.matches()) {
                StringBuilder hourStr = new StringBuilder(t.getText());
                // Rebuilds the text as it would be after the edit. In the hour field, typing 7
                // after 2 gives 27, which is above 23 and refused; typing 1 after 2 gives 21,
                // which is kept.
                if (e.start == e.end) {
                    hourStr.insert(e.start, e.text);
                } else {
                    hourStr.replace(e.start, e.end, e.text);
                }
                int num = Integer.valueOf(hourStr.toString());
                int max, min;
                // Minutes and seconds share the range 0 to 59.
                if (t == hourText) {
                    max = 23;
                    min = 0;
                } else {
                    max = 59;
                    min = 0;
                }
                e.doit = num <= max && num >= min;
            } else {
                // Non-digit input is refused, but empty replacement text (a deletion) is always
                // allowed, so a field can become empty until addLeadingZero refills it.
                if (e.text.length() > 0) {
                    e.doit = false;
                } else {
                    e.doit = true;
                }
            }
        }
    };

    /**
     * 时间编辑器实例化构造函数。
     *
     * @param parent 父panel
     * @param style 风格
     * @param tempShowSeconds 是否显示秒钟
     */
    public SWTTimeEditor(Composite parent, int style, boolean tempShowSeconds) {
        super(parent, style);

        showSeconds = tempShowSeconds;

        curTime = Calendar.getInstance();

        hourText = new Text(this, SWT.RIGHT | SWT.SINGLE);
        // An hour such as 9 stays unpadded, because addLeadingZero only fills an empty hour.
        hourText.setText(String.valueOf(curTime.get(Calendar.HOUR_OF_DAY)));
        addLeadingZero(hourText);
        hourText.setTextLimit(2);
        hourText.addFocusListener(focusListener);
        hourText.addVerifyListener(verifyListener);
        hourText.addKeyListener(keyListener);

        sep1 = new Label(this, SWT.CENTER);
        sep1.setText(seperator);
        sep1.setBackground(hourText.getBackground());

        minuteText = new Text(this, SWT.CENTER | SWT.SINGLE);
        minuteText.setText(String.valueOf(curTime.get(Calendar.MINUTE)));
        addLeadingZero(minuteText);
        minuteText.setTextLimit(2);
        minuteText.addFocusListener(focusListener);
        minuteText.addVerifyListener(verifyListener);
        minuteText.addKeyListener(keyListener);

        // sep2 and secondText exist only when seconds are shown; every later use is guarded by
        // showSeconds.
        if (tempShowSeconds) {
            sep2 = new Label(this, SWT.CENTER);
            sep2.setText(seperator);
            sep2.setBackground(hourText.getBackground());

            secondText = new Text(this, SWT.LEFT | SWT.SINGLE);
            secondText.setText(String.valueOf(curTime.get(Calendar.SECOND)));
            addLeadingZero(secondText);
            secondText.setTextLimit(2);
            secondText.addFocusListener(focusListener);
            secondText.addVerifyListener(verifyListener);
            secondText.addKeyListener(keyListener);
        }
        oldBg = this.getBackground();
        // Matching the text background makes the labels and gaps blend with the fields.
        this.setBackground(hourText.getBackground());

        addListener(SWT.Resize, new Listener() {

            public void handleEvent(Event e) {

                resize();
            }
        });
    }

    /**
     * 计算组件区域。
     *
     * @param wHint 宽度。
     * @param hHint 高度。
     * @param changed 改变状态。
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {

        checkWidget();

        // 计算文本控件的大小
        GC gc = new GC(hourText);
        // "59" is the sample text used to measure every field.
        Point textExtent = gc.textExtent("59");
        gc.dispose();

        gc = new GC(sep1);
        Point seperatorExtent = gc.textExtent(seperator);
        gc.dispose();

        Point textPt = hourText.computeSize(textExtent.x, textExtent.y);
        Point sepPt = sep1.computeSize(seperatorExtent.x, seperatorExtent.y);

        // Room is reserved for three fields and two separators even when seconds are hidden. This
        // uses the raw text extent, while resize uses hourText's computed width.
        int width = textExtent.x * 3 + sepPt.x * 2;
        int height = textPt.y;
        if (wHint != SWT.DEFAULT) {
            width = wHint;
        }
        if (hHint != SWT.DEFAULT) {
            height = hHint;
        }
        Rectangle trim = computeTrim(0, 0, width, height);
        return new Point(trim.width, trim.height + 2);
    }

    void resize() {

        GC gc = new GC(hourText);
        Point textExtent = gc.textExtent("59");
        gc.dispose();

        Point textPt = hourText.computeSize(textExtent.x, textExtent.y);
        Rectangle rect = getClientArea();
        // Separators take their default size here, unlike in computeSize.
        Point sepPt = sep1.computeSize(SWT.DEFAULT, SWT.DEFAULT);

        int TEXT_WIDTH = textPt.x;
        int textHeight = textPt.y;
        // Fields are centred vertically; for example, a client height of 30 with 22-pixel fields
        // gives an offset of 4.
        int textTOffset = (rect.height - textHeight) / 2;

        hourText.setBounds(0, textTOffset, TEXT_WIDTH, textHeight);
        sep1.setBounds(TEXT_WIDTH, textTOffset, sepPt.x, textHeight);

        // With field width W and separator width S, the parts sit without gaps: hour at 0,
        // separator at W, minute at W+S, then separator at 2W+S and seconds at 2W+2S.
        minuteText.setBounds(TEXT_WIDTH + sepPt.x, textTOffset, TEXT_WIDTH, textHeight);
        if (showSeconds) {
            sep2.setBounds(TEXT_WIDTH * 2 + sepPt.x, textTOffset, sepPt.x, textHeight);

            secondText.setBounds(TEXT_WIDTH * 2 + sepPt.x * 2, textTOffset, TEXT_WIDTH, textHeight);
        }
    }

    /**
     * 设置组件可编辑性。
     *
     * @param enabled 可编辑性。true为可编辑。
     */
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        Control[] children = this.getChildren();
        for (Control c : children) {
            c.setEnabled(enabled);
        }
        // Disabled fields show their own colour, so the labels and the composite fall back to the
        // saved background; enabling copies the hour field's background again.
        if (!enabled) {
            sep1.setBackground(oldBg);
            if (showSeconds) {
                sep2.setBackground(oldBg);
            }
            this.setBackground(oldBg);
        } else {
            sep1.setBackground(hourText.getBackground());
            if (showSeconds) {
                sep2.setBackground(hourText.getBackground());
            }
            this.setBackground(hourText.getBackground());
        }
    }

    /**
     * Pads minutes and seconds to two digits and fills empty or blank fields with 0 for hours and
     * 00 otherwise; a one-digit hour is left as it is.
     */
    private void addLeadingZero(Text text) {

        String num = text.getText();
        if (num != null && num.trim().length() != 0) {
            if (num.length() == 1) {
                if (text != hourText) {
                    text.setText('0' + num);
                }
            }
        } else {
            if (text == hourText) {
                text.setText("0");
            } else {
                text.setText("00");
            }
        }
    }

    void up() {

        // No field focused yet: the hour field is stepped (the focus event may come late or not
        // at all when the window is not active).
        if (curText == null) {
            curText = hourText;
            hourText.setFocus();
        }
        // Padding first turns an empty field into 0 or 00, so the parse below gets a number.
        addLeadingZero(curText);
        String numStr = curText.getText();
        int num = Integer.valueOf(numStr);
        num++;
        // Wraps past the top: 60 becomes 0 for minutes and seconds, and 24 becomes 0 for hours.
        if (num > 59 ||(curText == hourText && num > 23)) {
            num = 0;
        }
        curText.setText(String.valueOf(num));

        addLeadingZero(curText);

        // Focus is put back on the stepped field so the next key or button press acts on it.
        curText.setFocus();
    }

    void down() {

        // No field focused yet: the hour field is stepped (the focus event may come late or not
        // at all when the window is not active).
        if (curText == null) {
            curText = hourText;
            hourText.setFocus();
        }
        addLeadingZero(curText);
        String numStr = curText.getText();
        int num = Integer.valueOf(numStr);
        num--;
        // Going below zero wraps to 23 for hours and to 59 for minutes and seconds.
        if (num < 0) {
            if (curText == hourText) {
                num = 23;
            } else {
                num = 59;
            }
        }
        curText.setText(String.valueOf(num));

        addLeadingZero(curText);

        curText.setFocus();
    }

    public int getHour() {

        // An empty field, possible after a deletion before focus is lost, makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(hourText.getText());
    }

    public int getMinute() {

        return Integer.parseInt(minuteText.getText());
    }

    public int getSecond() {

        // Without the seconds field (HH:mm) the seconds are 0.
        return showSeconds ? Integer.parseInt(secondText.getText()) : 0;
    }

    public void setHour(int hour) {

        // Writes the number unpadded; setTime pads afterwards, but other callers see 5 rather than
        // 05.
        hourText.setText(String.valueOf(hour));
    }

    public void setMinute(int minute) {

        minuteText.setText(String.valueOf(minute));
    }

    public void setSecond(int second) {

        if (showSeconds)
            secondText.setText(String.valueOf(second));
    }

    public void setTime(Date date) {

        // Only the time is shown, but the whole date stays in curTime and comes back from getTime.
        curTime.setTime(date);

        setHour(curTime.get(Calendar.HOUR_OF_DAY));
        setMinute(curTime.get(Calendar.MINUTE));
        setSecond(curTime.get(Calendar.SECOND));

        addLeadingZero(hourText);
        addLeadingZero(minuteText);
        if (showSeconds)
            addLeadingZero(secondText);
    }

    public Date getTime() {

        // Hidden seconds read as 0, so getTime then sets the seconds to zero.
        curTime.set(Calendar.HOUR_OF_DAY, getHour());
        curTime.set(Calendar.MINUTE, getMinute());
        curTime.set(Calendar.SECOND, getSecond());

        return curTime.getTime();
    }

    public String getText() {

        StringBuilder sb = new StringBuilder();
        int hour = getHour();
        int minute = getMinute();
        int second = getSecond();
        // For example, 9, 5 and 3 give "09:05:03", or "09:05" without the seconds field.
        sb.append(hour < 10 ? "0" : "").append(hour).append(seperator).append(minute < 10 ? "0" : "").append(minute);
        if (showSeconds)
            sb.append(seperator).append(second < 10 ? "0" : "").append(second);
        return sb.toString();
    }

    public void addModifyListener(ModifyListener listener) {

        // One listener is attached to each shown field, so a change in any of them notifies it.
        hourText.addModifyListener(listener);
        minuteText.addModifyListener(listener);
        if (showSeconds)
            secondText.addModifyListener(listener);
    }
}
