/*
 * RxJava Function holding the opt prefix, so AlbumApi.getFolders can add local photo counts to
 * each folder in the raw Result.
 */
package net.ellazo;

import io.reactivex.functions.Function;

import me.solvoro.album.bean.Result;

public final class FolderCountMapper implements Function {
    private final String opt;
    public FolderCountMapper(String opt) {
        this.opt = opt;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        return AlbumApi.applyPhotoCounts(opt, (Result) value);
    }
}
