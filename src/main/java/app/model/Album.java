package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A MediaStore bucket: its id, name and photos. Albums sort by name.
 */
public class Album implements Comparable<Album> {
    /** Bucket id. */
    public int position;
    public String name;
    public List<Track> items = new ArrayList<>();

    public void addItem(Track track) {
        items.add(track);
    }

    public int getItemCount() {
        return items.size();
    }

    public Track getItem(int index) {
        return items.get(index);
    }

    @Override
    public int compareTo(Album other) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
    }
}
