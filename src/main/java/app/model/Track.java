package app.model;

/**
 * A photo in the picker: its MediaStore id, bucket, orientation, file path and how many times it
 * is picked.
 */
public class Track {
    /** MediaStore _id. */
    public long endOffset;
    /** Bucket (album) id. */
    public int startOffset;
    /** Orientation in degrees. */
    public int lineNumber;
    public int columnNumber;
    /** File path. */
    public String label;
    /** Times picked. */
    public int level;
}
