/*
 * Checks when ConfigManager accepts a server config: only if the version is higher than the
 * current one and the time is positive. On acceptance, listeners receive the config being
 * replaced. Accepted configs are saved, so a new manager starts from them instead of its default
 * JSON.
 */
package co.calnovik.game.core.manager;

import android.content.Context;

import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.response.GeneralResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private static GeneralResponse config(String json) {
        return JsonHelper.getGson().fromJson(json, GeneralResponse.class);
    }

    @Test
    public void onlyANewerVersionWithAPositiveTimeReplacesAndPersistsTheConfig() {
        Context context = RuntimeEnvironment.getApplication();
        // The default JSON gives version 2 as the starting config.
        ConfigManager manager = new ConfigManager(context, "{\"version\":2}");
        List<Object> previous = new ArrayList<>();
        manager.addListener((o, arg) -> previous.add(arg));
        GeneralResponse first = manager.getConfig();

        // Version 3 with time 0, version 2 equal to the current one, and version 1 lower: all
        // three are refused and no listener is called.
        manager.updateConfig(config("{\"version\":3,\"time\":0}"));
        manager.updateConfig(config("{\"version\":2,\"time\":5}"));
        manager.updateConfig(config("{\"version\":1,\"time\":5}"));
        assertEquals(2, manager.getVersion());
        assertEquals(0, previous.size());

        manager.updateConfig(config("{\"version\":3,\"time\":5,\"useProxy\":true}"));
        assertEquals(3, manager.getVersion());
        // The listener argument is the replaced config object itself, the same instance getConfig
        // returned earlier.
        assertSame(first, previous.get(0));

        // A new start reads the saved config over the default one.
        assertEquals(3, new ConfigManager(context, "{\"version\":2}").getVersion());
    }
}
