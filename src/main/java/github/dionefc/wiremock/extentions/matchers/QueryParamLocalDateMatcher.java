package github.dionefc.wiremock.extentions.matchers;

import com.github.tomakehurst.wiremock.extension.Parameters;
import com.github.tomakehurst.wiremock.http.Request;
import com.github.tomakehurst.wiremock.matching.MatchResult;
import com.github.tomakehurst.wiremock.matching.RequestMatcherExtension;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public class QueryParamLocalDateMatcher extends RequestMatcherExtension {


    @Override
    public String getName() {
        return "query-param-local-date-matcher";
    }

    @Override
    public MatchResult match(Request request, Parameters parameters) {

        // Get the param name to be compared.
        final var param = parameters.getString("param");
        // Get the date pattern (example: yyyy-MM-dd).
        final var pattern = parameters.getString("pattern");
        // Get the amount to increase to the current date (default is 0 -> current date).
        final int amountTo = (Integer) parameters.getOrDefault("amountTo", 0);
        // Get the key of chrono unit valid values, as named in ChronoUnit.
        // (default is null -> current date)
        final var chronoUnit = (String) parameters.getOrDefault("chronoUnit", null);

        // amountTo is ignored unless chronoUnit is set. chronoUnit must be an exact enum name such
        // as DAYS. Time-based units like HOURS throw when added to a LocalDate.
        LocalDate dateToCompare = null == chronoUnit ? LocalDate.now() : LocalDate.now().plus(amountTo, ChronoUnit.valueOf(chronoUnit));

        // Exact text comparison, so the pattern must format the date exactly as clients send it
        // (yyyy-MM-dd does not match one-digit months).
        final var queryParameter = request.queryParameter(param);
        return MatchResult.of(queryParameter.isPresent() && queryParameter.firstValue().equals(dateToCompare.format(DateTimeFormatter.ofPattern(pattern))));
    }

}
