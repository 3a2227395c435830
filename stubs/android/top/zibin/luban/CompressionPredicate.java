/*
 * Stand-in for top.zibin.luban.CompressionPredicate of the Luban image compressor: says whether a
 * file is to be compressed.
 */
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
