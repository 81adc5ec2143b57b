/* Replacement for the windowing toolkit's control: a Swing component that its parent places in pixels. */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class Control {
    private final JComponent component;
    /** Bounds as the code set them; anchored controls move from these when their parent is resized. */
    final Rectangle design = new Rectangle();
    private int anchor = AnchorStyles.TOP | AnchorStyles.LEFT;
    private int dock;
    int tabIndex;
    private boolean tabStop = true;
    Control[] controls = new Control[0];
    private boolean anchoring;
    private final List<EventHandler> click = new ArrayList<>();

    protected Control(JComponent component) {
        this.component = component;
        component.putClientProperty(Control.class, this);
    }

    public JComponent getComponent() {
        return component;
    }

    public void setLocation(Point location) {
        design.setLocation(location.x, location.y);
        component.setLocation(location.x, location.y);
    }

    public void setSize(Point size) {
        design.setSize(size.x, size.y);
        component.setSize(size.x, size.y);
    }

    /**
     * Sets the edge of the parent that the control is docked to (1 top, 5 fill); the parent places it.
     */
    public void setDock(int dock) {
        this.dock = dock;
    }

    public int getDock() {
        return dock;
    }

    /**
     * Sets the control's text; a control that shows no text keeps it as the component's name.
     */
    public void setText(String text) {
        component.setName(text);
    }

    public void setEnabled(boolean enabled) {
        // Swing does not pass this on to the components inside, so, unlike the toolkit, the
        // controls in a disabled container still take input.
        component.setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        component.setVisible(visible);
    }

    /**
     * Sets the control's place in the tab order among its siblings.
     */
    public void setTabIndex(int index) {
        tabIndex = index;
    }

    /**
     * Whether the Tab key stops at the control.
     */
    public void setTabStop(boolean tabStop) {
        this.tabStop = tabStop;
    }

    /**
     * Sets the edges of the parent (AnchorStyles) that the control keeps its distance to when the parent
     * is resized.
     */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    /**
     * Sets the border: 0 none, 1 a single line, 2 sunken.
     */
    public void setBorderStyle(int style) {
        component.setBorder(style == 1 ? BorderFactory.createLineBorder(Color.DARK_GRAY)
            : style == 2 ? BorderFactory.createLoweredBevelBorder() : null);
    }

    /**
     * Places the controls in this one, the first on top, where they were located.
     */
    public void setNewControls(Control[] controls) {
        for (Control c : this.controls) component.remove(c.component);
        this.controls = controls.clone();
        for (Control c : controls) component.add(c.component);
        for (Control c : controls) {
            if (c instanceof Label) ((Label) c).labelFor(controls);
        }
        if (!anchoring) {
            anchoring = true;
            component.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    anchorControls();
                }
            });
        }
        component.revalidate();
        component.repaint();
    }

    private void anchorControls() {
        int dw = component.getWidth() - design.width;
        int dh = component.getHeight() - design.height;
        for (Control c : controls) {
            if (c.anchor == (AnchorStyles.TOP | AnchorStyles.LEFT)) continue;
            Rectangle r = new Rectangle(c.design);
            boolean left = (c.anchor & AnchorStyles.LEFT) != 0, right = (c.anchor & AnchorStyles.RIGHT) != 0;
            boolean top = (c.anchor & AnchorStyles.TOP) != 0, bottom = (c.anchor & AnchorStyles.BOTTOM) != 0;
            if (left && right) r.width += dw;
            else if (right) r.x += dw;
            else if (!left) r.x += dw / 2;
            if (top && bottom) r.height += dh;
            else if (bottom) r.y += dh;
            else if (!top) r.y += dh / 2;
            c.component.setBounds(r);
        }
        component.validate();
    }

    public void addOnClick(EventHandler handler) {
        if (click.isEmpty()) listenForClicks();
        click.add(handler);
    }

    /** Makes mouse clicks on the component raise the click event. */
    void listenForClicks() {
        component.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                onClick();
            }
        });
    }

    void onClick() {
        fire(click, this, new Event());
    }

    /** The component that takes the focus for this control. */
    JComponent focusTarget() {
        return component;
    }

    /** Gives the control and everything in it the font. */
    void applyFont(Font font) {
        setFontDeep(component, font);
        for (Control c : controls) c.applyFont(font);
    }

    static void setFontDeep(Component c, Font font) {
        c.setFont(font);
        if (c instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) c).getComponents()) setFontDeep(child, font);
        }
    }

    static void fire(List<? extends EventHandler> handlers, Object sender, Event e) {
        for (EventHandler h : new ArrayList<>(handlers)) h.invoke(sender, e);
    }

    static Window activeWindow() {
        return GraphicsEnvironment.isHeadless() ? null
            : KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    /** The control that a Swing component belongs to, or null. */
    static Control of(Component c) {
        Object control = c instanceof JComponent ? ((JComponent) c).getClientProperty(Control.class) : null;
        return control instanceof Control ? (Control) control : null;
    }

    /** Whether the Tab key may stop at the component: its control is a tab stop. */
    static boolean isTabStop(Component c) {
        for (; c != null; c = c.getParent()) {
            Control control = of(c);
            if (control != null) return control.tabStop;
        }
        return true;
    }

    /** The tab indexes of the controls from the form down to the component, to order the tab stops by. */
    static int[] tabPath(Component c) {
        Deque<Integer> path = new ArrayDeque<>();
        for (; c != null; c = c.getParent()) {
            Control control = of(c);
            if (control instanceof Form) break;
            if (control != null) path.addFirst(control.tabIndex);
        }
        return path.stream().mapToInt(Integer::intValue).toArray();
    }

    /** The text without its mnemonic marks ("&&" stands for "&"). */
    static String plain(String text) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '&' && i + 1 < text.length()) ch = text.charAt(++i);
            b.append(ch);
        }
        return b.toString();
    }

    /** The index in the plain text of the character marked with "&", or -1. */
    static int mnemonicIndex(String text) {
        int marks = 0;
        for (int i = 0; i + 1 < text.length(); i++) {
            if (text.charAt(i) != '&') continue;
            if (text.charAt(i + 1) != '&') return i - marks;
            marks++;
            i++;
        }
        return -1;
    }
}
