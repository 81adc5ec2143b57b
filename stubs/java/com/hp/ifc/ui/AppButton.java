/* Stand-in for the host platform's button control, on the toolkit's Button; made by AppUIManager.createAppButton. */
package com.hp.ifc.ui;

import com.ms.wfc.ui.Button;

public class AppButton extends Button {
    AppButton() {
    }
}
