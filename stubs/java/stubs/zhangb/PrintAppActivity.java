/*
 * Stand-in for ZhangB's print app, another program on the terminal: the activity that takes the
 * "sellato.intent.action.print" intent built by com.sellato.printlib.PrintUtils.bindIntent, prints
 * the text entries it carries as device "ZhangB" (stubs.device.DeviceOutput) and answers
 * RESULT_OK. Bluetooth-type text (category ...print.bt) is GBK after a 3-byte mode prefix; the
 * other types are in the platform charset.
 */
package stubs.zhangb;

import android.app.Activity;
import android.os.Bundle;

import com.sellato.printlib.PrintUtils;

import java.nio.charset.Charset;

import stubs.device.DeviceOutput;

public class PrintAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean bluetooth = getIntent().hasCategory("sellato.intent.category.print.bt");
        for (PrintUtils.PrintData data : PrintUtils.getPrintDataFromIntent(getIntent())) {
            if (!PrintUtils.PrintData.PRINT_TYPE_TEXT.equals(data.getType())) {
                continue;
            }
            String text = bluetooth
                    ? new String(data.data, 3, data.data.length - 3, Charset.forName("GBK"))
                    : new String(data.data);
            DeviceOutput.print("ZhangB", text);
        }
        setResult(RESULT_OK);
        finish();
    }
}
