/*
 * Holds one tag of a file as a key and value pair. Its type tells whether the value is plain text
 * or a date, and defaults to Text until setValueType changes it.
 */
package core.classes;

public class MetaData {

    public enum MetaDataValueType {
        Text,
        Date
    }

    private String key;
    private String value;
    private MetaDataValueType valueType = MetaDataValueType.Text;

    public MetaData(String key, String value) {
        this.key = key;
        // A null value becomes the empty string, so a value given only through the constructor is
        // never null.
        this.value = value == null ? "" : value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public MetaDataValueType getValueType() {
        return valueType;
    }

    public void setValueType(MetaDataValueType valueType) {
        this.valueType = valueType;
    }
}
