/*
 * Builds a tree of PDO links from all nodes of a MasterNode. Groups are keyed by COB-ID, and each
 * holds node-to-node connections. Each connection holds transmit/receive PDO pairs, and each pair
 * holds the bit-range pairings of their mapped objects. All the work happens in the constructor
 * through fillConnections. It creates PdoDetail objects, which compute their mapped-object leaves
 * when constructed, so the tree is a snapshot of the master's nodes at that moment. The toString
 * methods return HTML snippets that Swing renders as labels.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Node;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;

public class CanOpenPdoConnectionListRoot {
    private final MasterNode master;
    /**
     * The TreeMap keeps groups in ascending COB-ID order, which is the child order the tree model
     * shows.
     */
    private final Map<Integer, PdoGroup> groups = new TreeMap<>();

    public CanOpenPdoConnectionListRoot(MasterNode master) {
        this.master = master;
        fillConnections();
    }

    public Map<Integer, PdoGroup> getGroups() {
        return groups;
    }

    private record PdoNodePair(PDO pdo, Node node) {
    }

    private void fillConnections() {
        // Collects every enabled transmit PDO across all nodes, paired with its node and grouped
        // by COB-ID; the receive map below is built the same way.
        Map<Integer, List<PdoNodePair>> txMap = master.getAllNodes().stream()
                .flatMap(node -> node.getTransmitPDOsToConnections().stream()
                        .filter(PDO::isEnabled)
                        .map(pdo -> new PdoNodePair(pdo, node)))
                .collect(Collectors.groupingBy(pair -> pair.pdo().getCobId()));

        Map<Integer, List<PdoNodePair>> rxMap = master.getAllNodes().stream()
                .flatMap(node -> node.getReceivePDOsToConnections().stream()
                        .filter(PDO::isEnabled)
                        .map(pdo -> new PdoNodePair(pdo, node)))
                .collect(Collectors.groupingBy(pair -> pair.pdo().getCobId()));

        txMap.forEach((cobId, txPairs) -> {
            List<PdoNodePair> rxPairs = rxMap.get(cobId);
            // A COB-ID only becomes a group when at least one enabled transmit PDO and one enabled
            // receive PDO share it.
            if (rxPairs == null || rxPairs.isEmpty()) {
                return;
            }

            PdoGroup group = new PdoGroup(cobId);
            Map<String, NodeConnection> nodeConnMap = new HashMap<>();

            // Every transmit pair is matched with every receive pair of the same COB-ID. For
            // example, one TxPDO on node 1 and RxPDOs on nodes 2 and 3 give two connections, keyed
            // 1->2 and 1->3, each with one PdoDetail.
            for (PdoNodePair txPair : txPairs) {
                for (PdoNodePair rxPair : rxPairs) {
                    String key = txPair.node().getAddress() + "->" + rxPair.node().getAddress();
                    // computeIfAbsent adds a NodeConnection to the group only when its address key
                    // is first seen. Repeated pairs between the same two nodes therefore collect
                    // as extra PdoDetails under one connection, and the group's list keeps
                    // first-seen order.
                    NodeConnection nodeConn = nodeConnMap.computeIfAbsent(key, k -> {
                        NodeConnection nc = new NodeConnection(txPair.node(), rxPair.node());
                        group.addNodeConnection(nc);
                        return nc;
                    });

                    nodeConn.addPdoDetail(new PdoDetail(txPair.node(), rxPair.node(), txPair.pdo(), rxPair.pdo()));
                }
            }

            groups.put(cobId, group);
        });
    }

    public static class PdoGroup {
        private final int cobId;
        private final List<NodeConnection> nodeConnections = new ArrayList<>();

        public PdoGroup(int cobId) {
            this.cobId = cobId;
        }

        public void addNodeConnection(NodeConnection conn) {
            nodeConnections.add(conn);
        }

        public List<NodeConnection> getNodeConnections() {
            return nodeConnections;
        }

        @Override
        public String toString() {
            // %04X pads the COB-ID to four hex digits, so 0x181 shows as COB-ID: 0x0181.
            return String.format("<html><b>COB-ID: 0x%04X</b></html>",
                    cobId);
        }
    }

    public static class NodeConnection {
        private final Node txNode;
        private final Node rxNode;
        private final List<PdoDetail> pdoDetails = new ArrayList<>();

        public NodeConnection(Node tx, Node rx) {
            this.txNode = tx;
            this.rxNode = rx;
        }

        public void addPdoDetail(PdoDetail detail) {
            pdoDetails.add(detail);
        }

        public List<PdoDetail> getPdoDetails() {
            return pdoDetails;
        }

        @Override
        public String toString() {
            return String.format(
                    "<html><b>%s</b> <font color='#777777'>(ID: %d)</font> <font color='#0000FF' size='5'> ➤ </font> <b>%s</b> <font color='#777777'>(ID: %d)</font></html>",
                    txNode.getName(), txNode.getAddress(), rxNode.getName(), rxNode.getAddress());
        }
    }

    public static class PdoDetail {
        private final Node txNode;
        private final Node rxNode;
        private final PDO txPdo;
        private final PDO rxPdo;

        private final List<PdoObjectLeaf> mappedObjects = new ArrayList<>();

        public PdoDetail(Node txNode, Node rxNode, PDO tx, PDO rx) {
            this.txNode = txNode;
            this.rxNode = rxNode;
            this.txPdo = tx;
            this.rxPdo = rx;
            fillMappedObjects();
        }

        /**
         * Walks both mapping lists in parallel and pairs transmit and receive entries by bit size.
         * Entries are numbered from 1, and at most 64 are read per side. When one side's entry is
         * larger, the other side's entries are consumed until their summed size reaches it. Each
         * piece becomes one leaf, with bit offsets relative to the larger entry. Example: a 16-bit
         * transmit entry against two 8-bit receive entries gives leaves [0-7] and [8-15], after
         * which both indices move on.
         */
        private void fillMappedObjects() {
            int nPMap = txPdo.getMappingCount();
            int nCMap = rxPdo.getMappingCount();

            int nPIndex = 1;
            int nCIndex = 1;

            while (nPIndex <= nPMap && nCIndex <= nCMap && nPIndex <= 64 && nCIndex <= 64) {
                int nPObjBits = txPdo.getNumOfBitSizeMapObj(nPIndex);
                int nCObjBits = rxPdo.getNumOfBitSizeMapObj(nCIndex);
                int start = 0;
                int end;

                if (nPObjBits > nCObjBits) {
                    end = nCObjBits - 1;
                    // The transmit object is cast to BasicEdsObject and throws ClassCastException
                    // if it is anything else; the receive object is kept as a plain Object.
                    mappedObjects.add(new PdoObjectLeaf((BasicEdsObject) txNode.getMappedObjectAtPDO(txPdo, nPIndex),
                            rxNode.getMappedObjectAtPDO(rxPdo, nCIndex), start, end));

                    // Stops once the summed receive size reaches the transmit size, or when the
                    // receive mapping or the 64-entry cap runs out.
                    while (nPObjBits > nCObjBits && nCIndex < nCMap && nCIndex < 64) {
                        nCIndex++;
                        start = nCObjBits;
                        nCObjBits += rxPdo.getNumOfBitSizeMapObj(nCIndex);
                        end = nCObjBits - 1;
                        mappedObjects.add(new PdoObjectLeaf((BasicEdsObject) txNode.getMappedObjectAtPDO(txPdo, nPIndex),
                                rxNode.getMappedObjectAtPDO(rxPdo, nCIndex), start, end));
                    }
                } else if (nCObjBits > nPObjBits) {
                    end = nPObjBits - 1;
                    mappedObjects.add(new PdoObjectLeaf((BasicEdsObject) txNode.getMappedObjectAtPDO(txPdo, nPIndex),
                            rxNode.getMappedObjectAtPDO(rxPdo, nCIndex), start, end));

                    while (nCObjBits > nPObjBits && nPIndex < nPMap && nPIndex < 64) {
                        nPIndex++;
                        start = nPObjBits;
                        nPObjBits += txPdo.getNumOfBitSizeMapObj(nPIndex);
                        end = nPObjBits - 1;
                        mappedObjects.add(new PdoObjectLeaf((BasicEdsObject) txNode.getMappedObjectAtPDO(txPdo, nPIndex),
                                rxNode.getMappedObjectAtPDO(rxPdo, nCIndex), start, end));
                    }
                } else {
                    // Equal sizes map one-to-one over the whole entry; for example, two 32-bit
                    // entries give bits [0-31].
                    end = nPObjBits - 1;
                    mappedObjects.add(new PdoObjectLeaf((BasicEdsObject) txNode.getMappedObjectAtPDO(txPdo, nPIndex),
                            rxNode.getMappedObjectAtPDO(rxPdo, nCIndex), start, end));
                }

                // Both indices advance past the last entries used, whichever branch ran.
                nCIndex++;
                nPIndex++;
            }
        }

        public List<PdoObjectLeaf> getMappedObjects() {
            return mappedObjects;
        }

        @Override
        public String toString() {
            return String.format(
                    "<html><font color='#333333'><b>TxPDO %d</b></font> &nbsp;<font color='#0000FF' size='5'><sub>➤</sub></font>&nbsp; <font color='#333333'><b>RxPDO %d</b></font></html>",
                    txPdo.getPdoNumber(), rxPdo.getPdoNumber());
        }
    }

    public static class PdoObjectLeaf {
        private final BasicEdsObject txObject;
        private final Object rxObject;

        private final int start;
        private final int end;

        public PdoObjectLeaf(BasicEdsObject tx, Object rx, int start, int end) {
            this.txObject = tx;
            this.rxObject = rx;
            this.start = start;
            this.end = end;
        }

        public BasicEdsObject getTxObject() {
            return txObject;
        }

        public Object getRxObject() {
            return rxObject;
        }

        @Override
        public String toString() {
            // start and end are inclusive bit offsets, as produced by fillMappedObjects.
            return String.format("<html><font color='#333333'>Mapping Bits <b>[%d-%d]</b></font></html>", start, end);
        }
    }
}
