package dialogs;

/**
 * Callback of the setting lists: a tap on a row's icon reports that row's position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
