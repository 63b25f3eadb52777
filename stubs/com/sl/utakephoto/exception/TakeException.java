// Stand-in for the uTakePhoto library (com.sl.utakephoto), which no registry serves: the error a
// failed photo pick is reported with.
package com.sl.utakephoto.exception;

public class TakeException extends Exception {

    public TakeException(String message) {
        super(message);
    }
}
