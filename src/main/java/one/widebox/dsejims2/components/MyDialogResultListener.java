package one.widebox.dsejims2.components;

/**
 * Receives the result of a dialog, e.g. the id of the pressed button.
 */
public interface MyDialogResultListener<T> {

    void onDataResult(T data);
}
