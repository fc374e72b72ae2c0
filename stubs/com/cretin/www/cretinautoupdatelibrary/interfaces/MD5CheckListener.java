/* Replacement for the update library's MD5 check callback. */
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface MD5CheckListener {
    void fileMd5CheckFail(String error, String md5);

    void fileMd5CheckSuccess();
}
