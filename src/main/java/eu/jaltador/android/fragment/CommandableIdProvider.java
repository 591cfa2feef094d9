package eu.jaltador.android.fragment;

/**
 * A page of the controllers pager that shows one commandable.
 */
public interface CommandableIdProvider {

    /**
     * The id of the commandable this page shows.
     */
    long getCommandableId();
}
