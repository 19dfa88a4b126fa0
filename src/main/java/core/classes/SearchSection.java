/*
 * Names one search category together with a hit count that starts at 0 until setCount is called.
 */
package core.classes;

public class SearchSection {
    private String name;
    private int count;

    public SearchSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
