final class TextIndex {
    // texts are stored by their position in _texts.bin, so there is no table to build
    static void reset() {
    }


    static int indexOf(int id) {
        return id;
    }
}
