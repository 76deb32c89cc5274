package MIDENIA;

/** Marker of engine modules; the code uses no member of it. */
public interface CWAGlobal {
}
