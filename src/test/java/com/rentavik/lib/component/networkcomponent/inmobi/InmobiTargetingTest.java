/*
 * Checks how InmobiConfigurator merges the server's parameters with the client's targeting map,
 * which arrives nested under "clientTargetingParams". It then applies the result to an IMAdRequest
 * whose setters are overridden to record each value passed.
 */
package com.rentavik.lib.component.networkcomponent.inmobi;

import static org.junit.Assert.assertEquals;

import com.inmobi.androidsdk.IMAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** InMobi targeting as the adaptor controller hands it on: server parameters with the client's targeting inside. */
@RunWith(RobolectricTestRunner.class)
public class InmobiTargetingTest {

    @Test
    public void clientTargetingStaysWhereTheServerSendsNoValue() {
        Map<String, String> client = new HashMap<String, String>();
        client.put("areaCode", "0755");
        client.put("income", "5000");
        client.put("gender", "female");
        client.put("keyWords", "red cars");
        Map<String, Object> server = new HashMap<String, Object>();
        server.put("appId", "i1");
        server.put("keywords", "bikes");
        server.put("clientTargetingParams", client);
        // readParameters must run before configure, because configure applies what was read.
        InmobiConfigurator configurator = new InmobiConfigurator();
        configurator.readParameters(server);

        final Map<String, Object> sent = new HashMap<String, Object>();
        // Only the five setters overridden here are recorded. A value passed through any other
        // setter would not show up in sent.
        configurator.configure(new IMAdRequest() {
            @Override public void setAreaCode(String code) { sent.put("areaCode", code); }
            @Override public void setIncome(int income) { sent.put("income", income); }
            @Override public void setGender(GenderType type) { sent.put("gender", type); }
            @Override public void setKeywords(String keywords) { sent.put("keywords", keywords); }
            @Override public void setAge(int age) { sent.put("age", age); }
        });

        assertEquals("0755", sent.get("areaCode"));
        // The client's income string "5000" arrives as the int 5000.
        assertEquals(5000, sent.get("income"));
        assertEquals(IMAdRequest.GenderType.FEMALE, sent.get("gender"));
        // The server's "keywords" value "bikes" replaces the client's "keyWords" value "red cars".
        // The client's area code and gender stay as they are.
        assertEquals("bikes", sent.get("keywords"));
        // Neither map holds an age, so setAge is never called.
        assertEquals(null, sent.get("age"));
    }
}
