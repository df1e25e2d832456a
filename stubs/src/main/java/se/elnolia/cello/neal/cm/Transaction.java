// Stand-in for NEAL's Transaction: deletes made in it reach the node when it commits, and not on rollback.
package se.elnolia.cello.neal.cm;

import java.util.ArrayList;
import java.util.List;

public class Transaction {

    private final CmService cmService;
    private final List<String> deletes = new ArrayList<>();

    Transaction(CmService cmService) {
        this.cmService = cmService;
    }

    void delete(String ldn) {
        deletes.add(ldn);
    }

    public void commit() {
        for (String ldn : deletes) {
            cmService.delete(ldn);
        }
        deletes.clear();
    }

    public void rollback() {
        deletes.clear();
    }
}
