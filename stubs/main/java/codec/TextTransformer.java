// Stand-in for the app's string decoder: the hidden strings stay hidden, so transform always fails.
package codec;

public class TextTransformer {

    public String transform(String input) {
        throw new UnsupportedOperationException("hidden strings are not decoded here");
    }
}
