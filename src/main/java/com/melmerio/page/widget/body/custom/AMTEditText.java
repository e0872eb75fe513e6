/*
 * Amount-entry field that treats digits typed at the end as a whole number of cents and shows them
 * with two decimals, so typing 1, 2, 3 gives 0.01, then 0.12, then 1.23. A TextWatcher rewrites
 * the text after each change with setText, which fires the same watcher again. This pass ends when
 * a change leaves the length as it was. Text longer than maxLength is cut, and a value that
 * reformats to 0.00 clears the field so the 0.00 hint shows.
 */
package com.melmerio.page.widget.body.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class AMTEditText extends EditText {
    private Context context;
    /**
     * Default cap of 12 characters, counting the dot and any sign; zero or a negative value turns
     * the cap off.
     */
    private int maxLength = 12;
    private int minLength;
    private int negative = 0;
    private String signPrefix = "";
    private boolean flag = true;

    public AMTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setHint("0.00");
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.addTextChangedListener(new TextWatcher() {
            int lengthBefore = 0;
            int lengthAfter = 0;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // lengthBefore is only updated when the text is empty or ends in a digit;
                // otherwise the value from the previous change is kept.
                if (s.length() > 0 && (s.toString().charAt(s.length() - 1) < '0' || s.toString().charAt(s.length() - 1) > '9')) {
                    return;
                }

                this.lengthBefore = s.length();
            }

            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0 && (editable.toString().charAt(editable.length() - 1) < '0' || editable.toString().charAt(editable.length() - 1) > '9')) {
                    // A trailing non-digit is removed, and this delete fires the watcher again
                    // with the shortened text.
                    editable.delete(editable.length() - 1, editable.length());
                } else {
                    AMTEditText.this.negative = 0;
                    AMTEditText.this.signPrefix = "";
                    this.lengthAfter = editable.length();
                    // Equal lengths count as no change: after setText("0.12") over "0.12" both
                    // lengths are 4, which stops the chain of rewrites, and an empty field is left
                    // alone.
                    if (this.lengthAfter != this.lengthBefore && !"".equals(editable.toString())) {
                        if (editable.toString().contains("-")) {
                            AMTEditText.this.negative = 1;
                            AMTEditText.this.signPrefix = "-";
                        }

                        // A single digit in an empty field becomes cents, so 7 becomes 0.07.
                        if (editable.length() == 1) {
                            if (AMTEditText.this.negative > 0) {
                                AMTEditText.this.setText("-");
                            } else {
                                AMTEditText.this.setText("0.0" + editable.toString());
                            }
                        } else if (AMTEditText.this.maxLength > 0 && AMTEditText.this.maxLength < editable.length()) {
                            // With maxLength 12, a 13th character is deleted and the cut text is
                            // set back.
                            AMTEditText.this.setText(editable.delete(AMTEditText.this.maxLength, editable.length()));
                        } else {
                            String s;
                            if (editable.toString().equals("-")) {
                                return;
                            }

                            if (editable.toString().charAt(editable.length() - 1) == '-') {
                                s = editable.toString().substring(0, editable.toString().length() - 1);
                                AMTEditText.this.setText(s);
                                return;
                            }

                            // Removing the dot and parsing as a long strips leading zeros: 0.012
                            // gives 0012 and then 12, which the branches below turn into 0.12;
                            // deleting from 0.12 leaves 0.1, which gives 1 and then 0.01.
                            s = "" + Long.parseLong(editable.toString().replace(".", ""));
                            s = s.replace("-", "");
                            if (s.length() == 1) {
                                s = AMTEditText.this.signPrefix + "0.0" + s;
                            } else if (s.length() == 2) {
                                s = AMTEditText.this.signPrefix + "0." + s;
                            } else {
                                s = AMTEditText.this.signPrefix + s.substring(0, s.length() - 2) + "." + s.substring(s.length() - 2);
                            }

                            // This tests the text as it stood before the rewrite, so 0.0 first
                            // becomes 0.00, and the next pass, seeing 0.00, empties the field.
                            if (editable.toString().equals(AMTEditText.this.signPrefix + "0.00")) {
                                s = "";
                            }

                            AMTEditText.this.setText(s);
                        }

                        // Moves the cursor to the end so the next digit is appended after the last
                        // one.
                        AMTEditText.this.setSelection(AMTEditText.this.getText().toString().trim().length());
                    }
                }
            }
        });
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMinlength() {
        return this.minLength;
    }

    public void setMinlength(int minlength) {
        this.minLength = minlength;
    }
}
