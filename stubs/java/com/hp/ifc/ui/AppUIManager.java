/* Stand-in for the host platform's UI manager: the session of the signed-in client, its labels, buttons and error boxes. */
package com.hp.ifc.ui;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;
import com.ms.wfc.ui.MessageBox;

import java.util.HashMap;
import java.util.Map;

public class AppUIManager {
    private static AppSession session;
    private static Map<Long, String> labels;

    /**
     * Opens the session for the account "system" and loads the labels of all modules; shows no window.
     * standAlone: run outside the host's client, which is the only way the stand-in runs.
     */
    public static synchronized void init(boolean standAlone) {
        AppApplAccount account = new AppApplAccount();
        account.setApplAccountName("system");
        session = AppWorkflowManager.begin(true, account, 0);
        Map<Long, String> texts = new HashMap<Long, String>();
        AppAbstractInfo[] modules = AppObjectModel.getModules();
        for (int i = 0; i < modules.length; i++) {
            AppAbstractInfo[] items = AppObjectModel.getModuleItems(modules[i].getID(), "label");
            for (int j = 0; j < items.length; j++) {
                texts.put(items[j].getID().longValue(), items[j].getText());
            }
        }
        labels = texts;
    }

    public static AppSession getSession() {
        if (session == null) {
            throw new IllegalStateException("AppUIManager.init has not been called");
        }
        return session;
    }

    public static String getLabelText(long label) {
        if (labels == null) {
            throw new IllegalStateException("AppUIManager.init has not been called");
        }
        String text = labels.get(label);
        if (text == null) {
            throw new IllegalArgumentException("No label " + label);
        }
        return text;
    }

    /**
     * A button showing the text of the label.
     */
    public static AppButton createAppButton(long label) {
        AppButton button = new AppButton();
        button.setText(getLabelText(label));
        return button;
    }

    public static void showErrorBox(Throwable t) {
        t.printStackTrace();
        MessageBox.show(String.valueOf(t), "Error", 16);
    }
}
