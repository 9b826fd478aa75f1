/*
 * Checks a WireMock request-matcher extension that compares a date query parameter against today,
 * optionally shifted. Each case rebuilds one stub through the status helper, sends a real HTTP
 * request and reads the response code. 200 means the stub matched, and 404 means WireMock found no
 * matching stub.
 */
package github.dionefc.wiremock.extentions.matchers;

import static com.github.tomakehurst.wiremock.client.WireMock.*;
import static com.github.tomakehurst.wiremock.core.WireMockConfiguration.options;
import static org.junit.Assert.assertEquals;

import com.github.tomakehurst.wiremock.WireMockServer;
import com.github.tomakehurst.wiremock.extension.Parameters;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Map;
import org.junit.Test;

public class QueryParamLocalDateMatcherTest {

    /**
     * Registering the extension by class name makes the custom matcher name resolvable. The
     * dynamic port avoids clashes with other servers.
     */
    private final WireMockServer server = new WireMockServer(options().dynamicPort()
            .extensions(QueryParamLocalDateMatcher.class.getName()));

    @Test
    public void matchesTodayOrShiftedDate() throws Exception {
        server.start();
        try {
            var today = LocalDate.now();
            assertEquals(200, status(Map.of(), today));
            assertEquals(404, status(Map.of(), today.minusDays(1)));
            assertEquals(200, status(Map.of("amountTo", 1, "chronoUnit", "DAYS"), today.plusDays(1)));
            assertEquals(404, status(Map.of("amountTo", 1, "chronoUnit", "DAYS"), today));
            // The test expects an amount given without a chrono unit to still match today's date.
            assertEquals(200, status(Map.of("amountTo", 1), today));
            // A request with no d parameter is expected to fail matching.
            assertEquals(404, status(Map.of(), null));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop();
        }
    }

    private int status(Map<String, Object> shift, LocalDate date) throws Exception {
        // Resetting first leaves exactly one stub, so earlier cases cannot affect this result.
        server.resetMappings();
        server.stubFor(requestMatching("query-param-local-date-matcher", Parameters.from(shift)
                .merge(Parameters.from(Map.of("param", "d", "pattern", "yyyy-MM-dd")))).willReturn(ok()));
        // LocalDate.toString produces ISO text such as 2024-03-05, which fits the yyyy-MM-dd
        // pattern given to the matcher.
        var url = new URL(server.url(date == null ? "/" : "/?d=" + date));
        return ((HttpURLConnection) url.openConnection()).getResponseCode();
    }
}
