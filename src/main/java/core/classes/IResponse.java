/*
 * Contract for results that record and report whether an operation succeeded.
 */
package core.classes;

public interface IResponse {
    void setIsSuccess(boolean val);
    Boolean isSuccess();

}
