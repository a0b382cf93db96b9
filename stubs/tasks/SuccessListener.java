// Stand-in for the Play services OnSuccessListener: the result of a finished task.
package tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
