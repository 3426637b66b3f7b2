package agency.deema.sdk.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import agency.deema.sdk.DeemaTest;
import agency.deema.sdk.DialogConfig;
import agency.deema.sdk.models.EndCardType;
import agency.deema.sdk.models.SuccessVideoResponse;
import agency.deema.sdk.models.TrackingEventsType;
import agency.deema.sdk.models.VastModel;
import agency.deema.sdk.utils.tools.DefaultMediaPicker;
import agency.deema.sdk.utils.tools.Tools;
import agency.deema.sdk.vast.processor.VastProcessor;

import co.calnovik.game.backend.AdServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VastProcessorTest extends DeemaTest {

    private VastProcessor processor;

    private int process(String xml) {
        processor = new VastProcessor(new DefaultMediaPicker(activity));
        return processor.process(xml);
    }

    @Test
    public void outcomesAreTheErrorCodesVideoNames() {
        assertEquals(0, process(AdServer.vast(20)));
        VastModel model = processor.getModel();
        assertEquals("https://ads.example/media/ad.mp4", model.getPickedMediaFileURL());
        assertEquals(List.of("https://ads.example/track/imp/20"), model.getImpressions());
        assertEquals(List.of("https://ads.example/track/midpoint/20"), model.getTrackingUrls(TrackingEventsType.midpoint));
        assertEquals("https://ads.example/click/20", model.getClickThrough());
        assertEquals(EndCardType.IMAGE, Tools.getEndCardType(model.getCompanion()));

        // a wrapper's trackings are kept beside the ad's
        assertEquals(0, process(AdServer.vast(21)));
        assertEquals(List.of("https://ads.example/track/imp/21", "https://ads.example/track/imp/20"), processor.getModel().getImpressions());
        assertEquals(2, processor.getModel().getTrackingUrls(TrackingEventsType.start).size());

        assertEquals(2, process(null));
        assertEquals(2, process(AdServer.vast(21).replace("/vast/20", "/vast/99")));
        assertEquals(3, process(AdServer.vast(22)));
        assertEquals(4, process("<VAST version=\"3.0\"/>"));
        assertEquals(4, process("<html><Ad><InLine/></Ad></html>"));
        assertEquals(5, process(AdServer.vast(20).replace("video/mp4", "video/x-flv")));
        assertEquals(6, process(AdServer.vast(24)));
    }

    @Test
    public void cacheRoundTrip() {
        process(AdServer.vast(20));
        VastModel model = processor.getModel();
        DialogConfig config = new DialogConfig();
        config.setTitle("T");
        model.setDialogConfig(config);
        model.setbackDisabled(true);
        Tools.saveObjToFile(activity, model, "vObj.tmp20");
        VastModel read = Tools.getObjFromFile(activity, "vObj.tmp20");
        assertEquals(model.getPickedMediaFileURL(), read.getPickedMediaFileURL());
        assertEquals(model.getTrackingUrls(TrackingEventsType.complete), read.getTrackingUrls(TrackingEventsType.complete));
        assertEquals("https://ads.example/track/endcard/20", read.getCompanion().getCreativeViewUrls().get(0));
        assertEquals("T", read.getDialogConfig().getTitle());
        assertTrue(read.isBackDisabled());

        SuccessVideoResponse response = new SuccessVideoResponse();
        response.setPlacementId(20);
        response.setAdm("<VAST/>");
        response.setPricing_cpm(2.5);
        response.setSkip(true);
        response.setSkipmin(7);
        Tools.saveObjToFile(activity, response, "rObj.tmp20");
        SuccessVideoResponse back = Tools.getObjFromFile(activity, "rObj.tmp20");
        assertEquals(20, back.getPlacementId());
        assertEquals("<VAST/>", back.getAdm());
        assertNull(back.getDeal());
        assertEquals(2.5, back.getPricing_cpm(), 0);
        assertTrue(back.getSkip());
        assertEquals(7, back.getSkipmin());

        assertNull(Tools.getObjFromFile(activity, "vObj.tmp404"));
    }
}
