/*
 * Process loops over the wrapper chain. It parses each document, checks the VAST root and its Ad,
 * and collects from the InLine or the Wrapper. For a Wrapper it fetches the ad tag URL and
 * repeats, until an InLine ends the chain. Media files from every level are then given to the
 * picker, and the chosen URL completes the model. The processor owns a single model, so a second
 * process call appends to it. Anything collected before a failure code stays in the model.
 */
package agency.deema.sdk.vast.processor;

import agency.deema.sdk.models.Tracking;
import agency.deema.sdk.models.TrackingEventsType;
import agency.deema.sdk.models.VastModel;
import agency.deema.sdk.models.VastResource;
import agency.deema.sdk.network.HttpTools;
import agency.deema.sdk.utils.tools.DefaultMediaPicker;
import agency.deema.sdk.utils.tools.VastLog;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a VAST document, follows its wrappers, and builds the VastModel with the picked media
 * file.
 */
public class VastProcessor {

    private static final String TAG = "DeemaSDKLog:VastProcessor";

    /** Wrappers followed at most; one more is error 6. */
    private static final int MAX_WRAPPERS = 5;

    private final DefaultMediaPicker mediaPicker;
    /**
     * Shared by every collect call, so each wrapper level's URLs accumulate here.
     */
    private final VastModel model = new VastModel();

    public VastProcessor(DefaultMediaPicker mediaPicker) {
        this.mediaPicker = mediaPicker;
    }

    public VastModel getModel() {
        return model;
    }

    /**
     * Returns 0 when the model is complete; 2 when a document (or a wrapper's ad tag) cannot be
     * read, 3 when it is not well-formed XML, 4 when it is not a VAST InLine or Wrapper ad, 5 when
     * no media file is playable, 6 past the wrapper limit.
     */
    public int process(String xmlData) {
        // Gathered from every document in the chain and picked from once, after the InLine is
        // reached.
        List<Element> mediaFiles = new ArrayList<>();
        String xml = xmlData;
        for (int wrappers = 0; ; wrappers++) {
            // Null comes from a null input or a failed read of the previous wrapper's ad tag URL.
            if (xml == null) {
                return 2;
            }
            Document document;
            try {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            } catch (SAXException e) {
                VastLog.e(TAG, "XML parse error: " + e.getMessage());
                return 3;
            } catch (Exception e) {
                VastLog.e(TAG, "XML read error: " + e.getMessage());
                return 2;
            }
            // Elements are searched at any depth in document order, so only the first Ad is used.
            Element ad = first(document.getDocumentElement(), "Ad");
            if (!document.getDocumentElement().getTagName().equals("VAST") || ad == null
                    || (first(ad, "InLine") == null && first(ad, "Wrapper") == null)) {
                return 4;
            }
            // When an Ad has both an InLine and a Wrapper, the InLine wins and ends the chain.
            Element inLine = first(ad, "InLine");
            collect(inLine != null ? inLine : first(ad, "Wrapper"), mediaFiles);
            if (inLine != null) {
                break;
            }
            // The wrapper counter is 0 for the given document. Up to five ad tag URLs are
            // followed, and if the sixth document is still a Wrapper, the result is 6.
            if (wrappers == MAX_WRAPPERS) {
                return 6;
            }
            xml = read(text(first(ad, "VASTAdTagURI")));
        }
        // A null pick means no candidate passed the picker, which returns 5.
        String picked = mediaPicker.pickVideo(mediaFiles);
        if (picked == null) {
            return 5;
        }
        model.setPickedMediaFileURL(picked);
        return 0;
    }

    /**
     * Adds one InLine's or Wrapper's impressions, error URLs, linear trackings, clicks, media files
     * and first companion to the model.
     */
    private void collect(Element ad, List<Element> mediaFiles) {
        for (Element impression : all(ad, "Impression")) {
            model.getImpressions().add(text(impression));
        }
        for (Element error : all(ad, "Error")) {
            model.getErrorUrls().add(text(error));
        }
        for (Element linear : all(ad, "Linear")) {
            // An event not in TrackingEventsType, differing only in case, or a missing attribute
            // (which reads as "") makes valueOf throw. That Tracking is logged and skipped.
            for (Element trackingElement : all(linear, "Tracking")) {
                try {
                    Tracking tracking = new Tracking();
                    tracking.setEvent(TrackingEventsType.valueOf(trackingElement.getAttribute("event")));
                    tracking.setValue(text(trackingElement));
                    model.addTracking(tracking);
                    VastLog.v(TAG, tracking.toString());
                } catch (IllegalArgumentException e) {
                    VastLog.v(TAG, "Event not tracked: " + trackingElement.getAttribute("event"));
                }
            }
            for (Element clickTracking : all(linear, "ClickTracking")) {
                model.getClickTrackings().add(text(clickTracking));
            }
            // A later Linear overwrites an earlier one. Since the InLine is collected last, its
            // ClickThrough wins over the wrappers'.
            if (first(linear, "ClickThrough") != null) {
                model.setClickThrough(text(first(linear, "ClickThrough")));
            }
            mediaFiles.addAll(all(linear, "MediaFile"));
        }
        Element companion = first(ad, "Companion");
        // Only the first companion found is kept. Wrappers are collected before the InLine, so the
        // outermost wrapper with a companion takes precedence.
        if (companion != null && model.getCompanion() == null) {
            VastResource resource = new VastResource();
            // StaticResource is preferred, then HTMLResource, then IFrameResource. A companion
            // with none of them is still stored, with null type and value.
            if (first(companion, "StaticResource") != null) {
                resource.setCreativeType(first(companion, "StaticResource").getAttribute("creativeType"));
                resource.setValue(text(first(companion, "StaticResource")));
            } else if (first(companion, "HTMLResource") != null) {
                resource.setCreativeType("html");
                resource.setValue(text(first(companion, "HTMLResource")));
            } else if (first(companion, "IFrameResource") != null) {
                resource.setCreativeType("iframe");
                resource.setValue(text(first(companion, "IFrameResource")));
            }
            for (Element tracking : all(companion, "Tracking")) {
                // Only creativeView trackings are kept; DeemaActivity fires them when the end card
                // shows.
                if (tracking.getAttribute("event").equals("creativeView")) {
                    resource.getCreativeViewUrls().add(text(tracking));
                }
            }
            model.setCompanion(resource);
        }
    }

    /** The body of a wrapper's ad tag URL, or null when it cannot be read. */
    private static String read(String url) {
        InputStream stream = HttpTools.getHttpConnectionByOkHttp(url);
        if (stream == null) {
            return null;
        }
        // The "\A" delimiter makes next() return the whole body. An empty body becomes "", which
        // the parser rejects as code 3. Try-with-resources closes the stream.
        try (Scanner scanner = new Scanner(stream, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /**
     * Copies matches at any depth below the parent, in document order.
     */
    private static List<Element> all(Element parent, String tag) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private static Element first(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /**
     * A null element gives "", and surrounding whitespace is trimmed. For example, a URL inside
     * CDATA with line breaks around it comes back as the bare URL.
     */
    private static String text(Element element) {
        return element == null ? "" : element.getTextContent().trim();
    }
}
