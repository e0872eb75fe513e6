/*
 * Checks the clip lists that genVoiceList builds: type "1" reads an amount with place units, an
 * empty amount or an unknown type gives no clips, and type "3" gives a fixed pair.
 */
package com.meltara.cmbsteward.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class VoiceTextTemplateTest {

    private static List<String> amount(String money) {
        return VoiceTextTemplate.genVoiceList(new VoiceBuilder(money, false), "1");
    }

    @Test
    public void amountsAreReadWithPlaceUnitsAndWithoutEmptyDecimals() {
        // The two zeros inside 1005 are read as a single "0", and ".00" adds no decimal clips.
        assertEquals(Arrays.asList("money_voice", "start", "1", "thousand", "0", "5", "yuan"), amount("1005.00"));
        assertEquals(Arrays.asList("money_voice", "start", "1", "ten", "ten_thousand", "yuan"), amount("100000"));
        // A zero decimal digit before the 5 is still read.
        assertEquals(Arrays.asList("money_voice", "start", "0", "dot", "0", "5", "yuan"), amount("0.05"));
    }

    @Test
    public void nothingIsSaidWithoutAnAmountOrForAnUnknownType() {
        assertTrue(amount("").isEmpty());
        assertTrue(VoiceTextTemplate.genVoiceList(new VoiceBuilder("12.50", false), "13").isEmpty());
        assertEquals(Arrays.asList("dingdong", "order_taking"),
                VoiceTextTemplate.genVoiceList(new VoiceBuilder("", false), "3"));
    }
}
