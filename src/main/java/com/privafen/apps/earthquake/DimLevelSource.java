/*
 * Read and write access to a stored dim level, as used by DimController.
 */
package com.privafen.apps.earthquake;

interface DimLevelSource {
    int getLevel();
    void setLevel(int level);
}
