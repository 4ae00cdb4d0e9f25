// Stand-in for the Flutter-style engine's result type as handlers receive it; its answers are
// those of results.MethodResult.
package channels;

public interface ResultSink {}
