package com.meltara.cmbsteward.widget;

/**
 * The app-wide look of dialogs, set once at start: text sizes (sp) and colours of title, message
 * and buttons, and the message's line spacing.
 */
public class CmbBaseDialog {
    public static float titleSize;
    public static int titleColor;
    public static float messageSize;
    public static int messageColor;
    public static float buttonSize;
    public static int buttonColor;
    public static float lineSpacingMultiplier;

    public static void initDialogStyle(float titleSize, int titleColor, float messageSize, int messageColor,
                                       float buttonSize, int buttonColor, float lineSpacingMultiplier) {
        CmbBaseDialog.titleSize = titleSize;
        CmbBaseDialog.titleColor = titleColor;
        CmbBaseDialog.messageSize = messageSize;
        CmbBaseDialog.messageColor = messageColor;
        CmbBaseDialog.buttonSize = buttonSize;
        CmbBaseDialog.buttonColor = buttonColor;
        CmbBaseDialog.lineSpacingMultiplier = lineSpacingMultiplier;
    }
}
