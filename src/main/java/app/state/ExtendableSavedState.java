/*
 * Saves a view's state as the parent state plus a map from string keys to Bundles. In the parcel,
 * the map is written as a count, then a key array, then a Bundle array in matching index order.
 * The private parcel constructor, reached through CREATOR, reads it back in that same order.
 * Callers build with the super-state constructor and then fill stateBundles themselves.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that carries a map of named state bundles alongside the super state.
 */
public class ExtendableSavedState extends AbsSavedState {

  public final SimpleArrayMap<String, Bundle> stateBundles;

  /**
   * The class-loader variant passes the platform's loader through to AbsSavedState for the super
   * state; the one-argument variant passes null instead.
   */
  public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
      new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

        @Override public ExtendableSavedState createFromParcel(Parcel in) {
          return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
          return new ExtendableSavedState(in, loader);
        }

        @Override public ExtendableSavedState[] newArray(int size) {
          return new ExtendableSavedState[size];
        }
      };

  private ExtendableSavedState(Parcel in, ClassLoader loader) {
    super(in, loader);

    // Reads must mirror writeToParcel exactly (super state, count, keys, bundles) or every later
    // value is misread. For example, two entries arrive as int 2, two strings and two typed
    // Bundles.
    final int size = in.readInt();

    final String[] keys = new String[size];
    in.readStringArray(keys);
    final Bundle[] states = new Bundle[size];
    in.readTypedArray(states, Bundle.CREATOR);

    stateBundles = new SimpleArrayMap<>(size);
    for (int i = 0; i < size; i++) {
      // Keys and bundles pair up by array index; a key repeated in the parcel keeps only its last
      // bundle.
      stateBundles.put(keys[i], states[i]);
    }
  }

  public ExtendableSavedState(Parcelable superState) {
    super(superState);
    stateBundles = new SimpleArrayMap<>();
  }

  @Override public String toString() {
    return "ExtendableSavedState{"
        + Integer.toHexString(System.identityHashCode(this))
        + " states="
        + stateBundles
        + "}";
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    final int size = stateBundles.size();
    out.writeInt(size);

    final String[] keys = new String[size];
    final Bundle[] states = new Bundle[size];

    // keyAt(i) and valueAt(i) share an index, so keys[i] always pairs with states[i] when read
    // back.
    for (int i = 0; i < size; i++) {
      keys[i] = stateBundles.keyAt(i);
      states[i] = stateBundles.valueAt(i);
    }

    out.writeStringArray(keys);
    out.writeTypedArray(states, 0);
  }
}
