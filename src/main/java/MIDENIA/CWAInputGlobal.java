package MIDENIA;

/** Marker of input users; the masks appear as literals in the code (see CWACommon.keyBit). */
public interface CWAInputGlobal {
}
