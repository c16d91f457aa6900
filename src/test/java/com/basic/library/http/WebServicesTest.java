/*
 * Robolectric tests that call the web service helpers against a SOAP server process, started once
 * before any test in the class. Each helper answers through a callback after working on an IO
 * thread, so await polls until enough answers have arrived. Table names and phone numbers are made
 * unique, so runs against the same server do not collide. The cache test traces which calls are
 * answered from the cache and which always reach the server.
 */
package com.basic.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.basic.adlibrary.event.ADControlEvent;
import com.basic.adlibrary.http.ADWebServiceUtils;
import com.basic.adlibrary.util.ADUtils;
import com.basic.library.basic.BasicApplication;
import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import soapserver.SoapServerProcess;

@RunWith(RobolectricTestRunner.class)
@Config(application = BasicApplication.class)
public class WebServicesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SoapServerProcess.ensureRunning();
    }

    /** The answers handed to the callback, once the IO thread and the main looper are done. */
    private static String await(List<String> answers, int count) throws InterruptedException {
        // Polls up to 400 rounds of 25 ms, about 10 s, idling the main looper each round so
        // callbacks can run. The list must then hold exactly count answers, and the last is
        // returned; for example, count 3 returns answers.get(2).
        for (int i = 0; i < 400 && answers.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, answers.size());
        return answers.get(count - 1);
    }

    @Test
    public void adControlDataIsStoredAndAnnounced() throws InterruptedException {
        // Sticky events left by earlier tests are removed, so the wait loop can only end on the
        // event from this fetch.
        EventBus.getDefault().removeAllStickyEvents();
        BasicApplication.getInstance().setAgreedPrivacyPolicy(true);
        com.basic.adlibrary.bean.ADControlBean old = new com.basic.adlibrary.bean.ADControlBean();
        // Seeding the banner control with "0" shows that the fetch replaced it: the stored value
        // must become "11" and ads must count as open.
        old.bannerControl = "0";
        com.basic.adlibrary.util.ADControlUtils.initADControlData(old);
        ADWebServiceUtils.getADControlCode();
        for (int i = 0; i < 400 && EventBus.getDefault().getStickyEvent(ADControlEvent.class) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(EventBus.getDefault().getStickyEvent(ADControlEvent.class));
        assertEquals("11", SPUtils.getInstance("ad_control").getString("banner_control"));
        assertTrue(ADUtils.openAD());
    }

    @Test
    public void webServiceAnswersFromItsCacheButNotAnEmptyOne() throws InterruptedException {
        // A UUID without hyphens gives a fresh, valid table name on every run.
        String table = "t" + UUID.randomUUID().toString().replace("-", "");
        List<String> answers = new ArrayList<>();
        WebServiceUtils.update("{'sql':'create table " + table + " (name text)'}", answers::add);
        assertEquals("0", await(answers, 1));
        String select = "{'sql':'select name from " + table + "'}";
        // The first select answers "[]", yet after the insert the identical select returns row a,
        // which shows the empty answer was not cached.
        WebServiceUtils.select(select, answers::add);
        assertEquals("[]", await(answers, 2));
        WebServiceUtils.update("{'sql':'insert into " + table + " values (\"a\")'}", answers::add);
        assertEquals("1", await(answers, 3));
        WebServiceUtils.select(select, answers::add);
        assertEquals("[{\"name\":\"a\"}]", await(answers, 4));
        // Inserting b lets the next identical select show whether it reached the server, since a
        // fresh answer would include b.
        WebServiceUtils.update("{'sql':'insert into " + table + " values (\"b\")'}", answers::add);
        await(answers, 5);
        // Within seven days the same call is answered from the cache.
        WebServiceUtils.select(select, answers::add);
        assertEquals("[{\"name\":\"a\"}]", await(answers, 6));
        WebServiceUtils.getVoicePackage("笑声合集", answers::add);
        assertTrue(await(answers, 7).contains("\"file\":\"laugh.mp3\""));
        // An update is sent every time, the same one too.
        WebServiceUtils.update("{'sql':'insert into " + table + " values (\"b\")'}", answers::add);
        assertEquals("1", await(answers, 8));
        // A count of 2 proves both identical inserts reached the server. This select's text
        // differs from the earlier one, so it is not answered from the cache.
        WebServiceUtils.select("{'sql':'select count(*) as n from " + table + " where name = \"b\"'}", answers::add);
        assertEquals("[{\"n\":2}]", await(answers, 9));
    }

    @Test
    public void locationAccountRegistersLogsInAndKeepsItsLocation() throws InterruptedException {
        // nanoTime gives a phone number that is very unlikely to be registered already.
        String phone = String.valueOf(System.nanoTime());
        List<String> answers = new ArrayList<>();
        LocationServiceUtils.register(phone, "secret", answers::add);
        assertEquals("1", await(answers, 1));
        LocationServiceUtils.login(phone, "wrong", answers::add);
        // A wrong password gets an empty list rather than an error.
        assertEquals("[]", await(answers, 2));
        LocationServiceUtils.login(phone, "secret", answers::add);
        assertTrue(await(answers, 3).contains("\"phone\":\"" + phone + "\""));
        LocationServiceUtils.updateLocation(phone, "22.5,114.0", answers::add);
        assertEquals("1", await(answers, 4));
        LocationServiceUtils.getLocation(phone, answers::add);
        assertTrue(await(answers, 5).contains("\"location\":\"22.5,114.0\""));
        // A quote in the phone is part of the phone.
        String quoted = "\"" + phone;
        LocationServiceUtils.register(quoted, "secret", answers::add);
        assertEquals("1", await(answers, 6));
        LocationServiceUtils.login(quoted, "secret", answers::add);
        // The answer escapes the quote in JSON as \", showing the stored phone kept it.
        assertTrue(await(answers, 7).contains("\"phone\":\"\\\"" + phone + "\""));
    }

    @Test
    public void doutuReadsAGroup() throws InterruptedException {
        List<String> answers = new ArrayList<>();
        DoutuServiceUtils.getData("最热", answers::add);
        String hottest = await(answers, 1);
        // The hottest group must contain the first two titles and not the third.
        assertTrue(hottest.contains("开心") && hottest.contains("点赞") && !hottest.contains("晚安"));
        // A group whose name has a quote in it.
        String group = "\"" + UUID.randomUUID() + "\"系列";
        // Inside the SQL literal each quote in the group name is doubled. getData is then given
        // the raw name and must still find the row.
        WebServiceUtils.update("{'sql':'insert into doutu (groupTitle, title) values (\"" + group.replace("\"", "\"\"") + "\", \"引号\")'}", answers::add);
        assertEquals("1", await(answers, 2));
        DoutuServiceUtils.getData(group, answers::add);
        assertTrue(await(answers, 3).contains("引号"));
    }
}
