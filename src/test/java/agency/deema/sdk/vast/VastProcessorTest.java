/*
 * Feeds VAST documents built by AdServer.vast into a new VastProcessor and checks the returned
 * code and the parsed model. A return of 0 yields a model with the picked media URL, impressions,
 * trackings, click-through and companion. Null input and a wrapper whose target path the backend
 * lacks both return 2. A bare VAST element and a non-VAST root both return 4, and changing the
 * only media type to video/x-flv returns 5.
 */
package agency.deema.sdk.vast;

import static org.junit.Assert.assertEquals;

import agency.deema.sdk.DeemaTest;
import agency.deema.sdk.models.EndCardType;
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

    /**
     * Kept in a field so getModel can be read after process returns; each call replaces it.
     */
    private VastProcessor processor;

    /**
     * Builds a new processor for every document, so trackings from an earlier wrapper cannot carry
     * into the next result.
     */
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
        // Pointing the wrapper at a path the backend does not serve gives the same code as null
        // input.
        assertEquals(2, process(AdServer.vast(21).replace("/vast/20", "/vast/99")));
        assertEquals(3, process(AdServer.vast(22)));
        assertEquals(4, process("<VAST version=\"3.0\"/>"));
        assertEquals(4, process("<html><Ad><InLine/></Ad></html>"));
        // The document is otherwise valid; only the media type is changed, which leaves no file
        // the media picker accepts.
        assertEquals(5, process(AdServer.vast(20).replace("video/mp4", "video/x-flv")));
        assertEquals(6, process(AdServer.vast(24)));
    }
}
