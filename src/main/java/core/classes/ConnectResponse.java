/*
 * Job response carrying named values from a connect reply, which getValue looks up by tag.
 */
package core.classes;

import java.util.Map;

public class ConnectResponse extends JobResponse {
    private String XMLString;
    private Map<String, String> mResponseValues;

    public String getValue(String tagName) {
        // A null map and an absent tag both yield an empty string, so a missing tag looks the same
        // as an empty value.
        if (mResponseValues == null) return "";
        if (mResponseValues.containsKey(tagName)) {
            return mResponseValues.get(tagName);
        } else {
            return "";
        }
    }
}
