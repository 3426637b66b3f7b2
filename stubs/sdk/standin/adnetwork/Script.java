// Stand-in helper, no real counterpart: the script every ad network stand-in in stubs/sdk follows.
// A network fills or refuses a request, and plays a shown ad, as the zone id (placement, ad unit,
// location) of the request says.
package standin.adnetwork;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A zone id is a list of words joined by '-'. The first word is what a load gets:
 * <ul>
 * <li>{@code fill}: an ad, {@link #ANSWER_DELAY_MS} after the request;</li>
 * <li>{@code slow}: an ad, but only {@link #SLOW_DELAY_MS} after the request;</li>
 * <li>{@code nofill}: no ad available;</li>
 * <li>{@code offline}: no network;</li>
 * <li>{@code error}: an error;</li>
 * <li>{@code silent}: no answer at all;</li>
 * <li>any other word: no ad available (the network does not know the zone).</li>
 * </ul>
 * Later words shape the ad: {@code rewarded} (a rewarded zone), {@code skip} (the viewer closes
 * it before the end), {@code showerror} (showing fails). Other words only tell zones apart, e.g.
 * {@code fill-1}, {@code fill-rewarded-2}. Every answer and show event is delivered on the main
 * thread, later, as the networks do.
 */
public final class Script {
    public static final long ANSWER_DELAY_MS = 100;
    public static final long SLOW_DELAY_MS = 10_000;

    public enum Load { FILL, SLOW, NO_FILL, NO_NETWORK, ERROR, SILENT }

    /** What a network does with a load, in its own API. */
    public interface LoadOutcome {
        void fill();

        void noFill();

        void noNetwork();

        void error(String message);
    }

    /** What a network does while it shows an ad, in its own API. */
    public interface ShowOutcome {
        void opened();

        /** The viewer closed the ad; completed when it ran to the end. */
        void closed(boolean completed);

        void failed(String message);
    }

    private Script() {
    }

    private static List<String> words(String zoneId) {
        return Arrays.asList(String.valueOf(zoneId).toLowerCase(Locale.ROOT).split("-"));
    }

    public static Load load(String zoneId) {
        switch (words(zoneId).get(0)) {
            case "fill":
                return Load.FILL;
            case "slow":
                return Load.SLOW;
            case "offline":
                return Load.NO_NETWORK;
            case "error":
                return Load.ERROR;
            case "silent":
                return Load.SILENT;
            default:
                return Load.NO_FILL;
        }
    }

    public static boolean isRewarded(String zoneId) {
        return words(zoneId).contains("rewarded");
    }

    public static boolean skips(String zoneId) {
        return words(zoneId).contains("skip");
    }

    public static boolean failsToShow(String zoneId) {
        return words(zoneId).contains("showerror");
    }

    public static void later(Runnable task) {
        later(task, ANSWER_DELAY_MS);
    }

    public static void later(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    /** Answers a load of the zone through the outcome, as the zone id says. */
    public static void load(String zoneId, LoadOutcome outcome) {
        switch (load(zoneId)) {
            case FILL:
                later(outcome::fill);
                break;
            case SLOW:
                later(outcome::fill, SLOW_DELAY_MS);
                break;
            case NO_NETWORK:
                later(outcome::noNetwork);
                break;
            case ERROR:
                later(() -> outcome.error("Internal error for zone " + zoneId));
                break;
            case SILENT:
                break;
            default:
                later(outcome::noFill);
                break;
        }
    }

    /** Plays a shown ad of the zone: opened, then closed a moment later, or a failure. */
    public static void show(String zoneId, ShowOutcome outcome) {
        if (failsToShow(zoneId)) {
            later(() -> outcome.failed("Failed to show an ad of zone " + zoneId));
            return;
        }
        later(outcome::opened);
        later(() -> outcome.closed(!skips(zoneId)), 2 * ANSWER_DELAY_MS);
    }
}
