package net.pelmevia.wps.xmlcanopenprotocolapi.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.DummyEntry;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Node;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenDialog;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.openide.util.NbBundle;

/**
 * Componente gráfico que exibe uma matriz de seleção entre parâmetros de um nó
 * Produtor (linhas) e um nó Consumidor (colunas), permitindo o mapeamento de
 * dados.
 *
 */
public class CanOpenMatrixComponent extends JPanel {

    private static final Colors colors = new Colors();

    private static final Color COLOR_SELECTION = colors.FOREGROUND_SELECTION_LINE;
    private static final Color COLOR_SIDE_BG = colors.BACKGROUND_SIDE_LINE;
    private static final Color COLOR_MAPPED_PRODUCER = colors.BACKGROUND_MAPPED_PRODUCER;
    private static final Color COLOR_MAPPED_CONSUMER = colors.BACKGROUND_MAPPED_CONSUMER;

    /** Altura padrão das linhas em pixels. */
    private static final int ROW_HEIGHT = 25;

    /** Altura do cabeçalho rotacionado em pixels. */
    private static final int HEADER_HEIGHT = 200;

    /** Largura da tabela lateral em pixels. */
    private static final int SIDE_WIDTH = 220;

    private final List<Object> rowParameters;
    private final List<Object> colParameters;
    private final java.util.List<DummyEntry> dummyEntries;
    private final boolean[][] data;

    private JTable mainTable;
    private JTable sideTable;

    private final int[] rowCounts;
    private final int[] colCounts;

    private final Node producerNode;
    private final Node consumerNode;

    private final PDO producerPDO;
    private final PDO consumerPDO;

    private int selectedRow = -1;
    private int selectedCol = -1;

    /**
     * Construtor principal que prepara os dados e inicializa a interface.
     *
     * @param producer    O nó produtor.
     * @param consumer    O nó consumidor.
     * @param producerPDO O objeto TPDO associado ao nó produtor.
     * @param consumerPDO O objeto RPDO associado ao nó consumidor.
     */
    public CanOpenMatrixComponent(Node producer, Node consumer, PDO producerPDO, PDO consumerPDO) {
        this.producerNode = producer;
        this.consumerNode = consumer;
        this.producerPDO = producerPDO;
        this.consumerPDO = consumerPDO;

        this.dummyEntries = consumer.getDummyEntries();
        this.rowParameters = getParameters(producer, PDO.PDO_TYPE.TxPDO);
        this.colParameters = getParameters(consumer, PDO.PDO_TYPE.RxPDO);

        this.data = new boolean[rowParameters.size()][colParameters.size()];
        this.rowCounts = new int[rowParameters.size()];
        this.colCounts = new int[colParameters.size()];

        setLayout(new BorderLayout());
        initComponents();
    }

    /**
     * Aplica o mapeamento visual e efetiva a configuração no objeto PDO.
     * Executa validações de compatibilidade, verifica conflitos de barramento e
     * define o CobID.
     *
     * @return {@code true} se o mapeamento foi aplicado com sucesso; {@code false}
     *         caso contrário.
     */
    public boolean applySelectionMapping(MasterNode master) {
        // Both backups are taken before anything changes. Every rollback below restores them, so
        // each early exit leaves the PDOs exactly as they were on entry.
        PDO backupProducerPDO = producerPDO.copy();
        PDO backupConsumerPDO = consumerPDO.copy();

        if (producerPDO.isCobIdReadOnly() || consumerPDO.isCobIdReadOnly()) {
            CanOpenDialog.showError(NbBundle.getMessage(getClass(), "MSG_Error_CobIdReadOnly"));
            rollback(backupProducerPDO, backupConsumerPDO);
            return false;
        }

        // Defaults are restored and all mappings cleared first. The mappings are then rebuilt only
        // from the checked cells, so stale entries from an earlier mapping cannot survive.
        producerPDO.restoreDefaultValue();
        consumerPDO.restoreDefaultValue();
        producerPDO.clearAllMappings();
        consumerPDO.clearAllMappings();

        // Cells are visited row by row, then column by column. The order in which objects are
        // added to each PDO therefore follows the row and column order of the matrix.
        for (int i = 0; i < rowParameters.size(); i++) {
            for (int j = 0; j < colParameters.size(); j++) {
                if (data[i][j]) {
                    if (!addMapping((BasicEdsObject) rowParameters.get(i), colParameters.get(j))) {
                        CanOpenDialog.showError(NbBundle.getMessage(getClass(), "MSG_Error_AddMappingFailed", i + 1));
                        rollback(backupProducerPDO, backupConsumerPDO);
                        return false;
                    }
                }
            }
        }

        // The alignment check runs only after every mapping has been added, because it walks the
        // finished mapping lists of both PDOs.
        if (!checkMapping(producerPDO, consumerPDO)) {
            CanOpenDialog.showError(NbBundle.getMessage(getClass(), "MSG_Error_InvalidMappingAlignment"));
            rollback(backupProducerPDO, backupConsumerPDO);
            return false;
        }

        // The warning is shown only when the PDO was enabled before and its mapped values actually
        // changed. Confirmation is asked only if other enabled PDOs share the old COB-ID.
        if (backupProducerPDO.isEnabled() && hasMappingChangedByValue(backupProducerPDO, producerPDO)) {
            if (hasOtherConnections(master, backupProducerPDO, producerPDO, consumerPDO, true)) {
                String title = NbBundle.getMessage(getClass(), "TITLE_Warning_TxMappingChanged");
                String msg = NbBundle.getMessage(getClass(), "MSG_Warning_TxMappingChanged");
                if (!CanOpenDialog.confirm(title, msg)) {
                    rollback(backupProducerPDO, backupConsumerPDO);
                    return false;
                }
            }
        }

        if (backupConsumerPDO.isEnabled() && hasMappingChangedByValue(backupConsumerPDO, consumerPDO)) {
            if (hasOtherConnections(master, backupConsumerPDO, producerPDO, consumerPDO, false)) {
                String title = NbBundle.getMessage(getClass(), "TITLE_Warning_RxMappingChanged");
                String msg = NbBundle.getMessage(getClass(), "MSG_Warning_RxMappingChanged");
                if (!CanOpenDialog.confirm(title, msg)) {
                    rollback(backupProducerPDO, backupConsumerPDO);
                    return false;
                }
            }
        }

        int newCobId;
        // PDO numbers 1 to 4 use a fixed base plus the producer address. For example, PDO 2 at
        // address 5 gives 0x280 + 5 = 0x285. Any other number falls back to searching for a free
        // COB-ID.
        switch (producerPDO.getPdoNumber()) {
            case 1 -> newCobId = 0x180 + producerNode.getAddress();
            case 2 -> newCobId = 0x280 + producerNode.getAddress();
            case 3 -> newCobId = 0x380 + producerNode.getAddress();
            case 4 -> newCobId = 0x480 + producerNode.getAddress();
            default -> newCobId = seachAvailableCobId(master);
        }

        // Rejects any COB-ID outside 0x181..0x57F and restores both PDOs. This range check also
        // covers the value from the sequential search, which is not bounded on its own.
        if (newCobId < 0x181 || newCobId > 0x57F) {
            rollback(backupProducerPDO, backupConsumerPDO);
            return false;
        }

        // The producer and consumer receive the same COB-ID. This shared value is what isConnected
        // later tests.
        producerPDO.setCobId(newCobId);
        consumerPDO.setCobId(newCobId);
        producerPDO.setEventTimer(100);

        // The counters are recomputed here. Header colours reflect only applied or marked
        // mappings, not cells toggled since the last commit.
        commitMappingColors();
        paintTables();
        return true;
    }

    /**
     * Localiza o próximo CobID sequencial livre.
     *
     * @param master Mestre para essa operação.
     * @return Próximo CobID decimal disponível.
     */
    private int seachAvailableCobId(MasterNode master) {
        // The search starts at 0x200 plus the producer address and counts upward until no enabled
        // transmit or receive PDO on any node uses the value.
        int cobId = 0x200 + producerNode.getAddress();
        while (hasCobIdInUse(master, cobId)) {
            cobId++;
        }
        return cobId;
    }

    /**
     * Compara o estado antigo e o novo de um mapeamento por valor interno.
     *
     * @param oldPdo PDO com estado anterior.
     * @param newPdo PDO com estado atual.
     * @return {@code true} se existir alguma mudança.
     */
    private boolean hasMappingChangedByValue(PDO oldPdo, PDO newPdo) {
        // The lists are compared position by position on the integer actual value. The same
        // objects in a different order therefore count as a change.
        List<BasicEdsObject> oldList = oldPdo.getMappedObjects();
        List<BasicEdsObject> newList = newPdo.getMappedObjects();
        if (oldList.size() != newList.size()) {
            return true;
        }

        for (int i = 0; i < oldList.size(); i++) {
            // Comparison is by value, not by reference, because the backup holds copies of the
            // mapped objects.
            if (oldList.get(i).getActualValue().getIntegerValue() != newList.get(i).getActualValue().getIntegerValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Verifica se o CobID original é utilizado por outros nodos/PDOs além do alvo
     * principal.
     *
     * @param master               Mestre para essa operação.
     * @param pdo                  PDO que deseja se alterar o Cob.
     * @param currentProducer      PDO.
     * @param currentConsumer      PDO.
     * @param lookingForConsumers  Boolean.
     * @return Boolean.
     */
    private boolean hasOtherConnections(MasterNode master, PDO pdo, PDO currentProducer, PDO currentConsumer,
            boolean lookingForConsumers) {
        // When lookingForConsumers is true, the receive PDOs of every node are scanned; otherwise
        // the transmit PDOs are. The PDOs being edited are excluded, so only third-party users of
        // the old COB-ID count.
        return master.getAllNodes().stream()
                .flatMap(node -> lookingForConsumers ? node.getReceivePDOsToConnections().stream()
                        : node.getTransmitPDOsToConnections().stream())
                .filter(PDO::isEnabled)
                .filter(partner -> partner != currentProducer && partner != currentConsumer)
                .anyMatch(partner -> partner.getCobId().equals(pdo.getCobId()));
    }

    /**
     * Verifica se um CobID específico já está em uso por algum PDO habilitado
     * dos nós do Mestre.
     *
     * @param master Mestre para essa operação.
     * @param cobId  CobID a ser verificado.
     * @return True se estiver em uso; caso contrário, False.
     */
    private boolean hasCobIdInUse(MasterNode master, int cobId) {
        // Both transmit and receive PDOs are scanned, but only enabled ones. A disabled PDO never
        // blocks a COB-ID.
        return master.getAllNodes().stream()
                .flatMap(node -> Stream.concat(
                        node.getTransmitPDOsToConnections().stream(),
                        node.getReceivePDOsToConnections().stream()))
                .filter(PDO::isEnabled)
                .anyMatch(partner -> partner.getCobId().equals(cobId));
    }

    /**
     * Restaura os estados originais dos objetos PDO em caso de erro ou
     * cancelamento.
     *
     * @param bProducer estado para backup.
     * @param bConsumer estado para backup.
     */
    private void rollback(PDO bProducer, PDO bConsumer) {
        // The backups are copied into the existing instances rather than swapped in, so callers
        // holding these PDO references see the restored state.
        producerPDO.copyFrom(bProducer);
        consumerPDO.copyFrom(bConsumer);
    }

    /**
     * Valida o alinhamento binário entre objetos mapeados no PDO produtor e
     * consumidor.
     *
     * @param producer PDO de envio.
     * @param consumer PDO de recepção.
     * @return Boolean.
     */
    private boolean checkMapping(PDO producer, PDO consumer) {
        if (producer == null || consumer == null) {
            return false;
        }

        int nPMap = producer.getMappingCount();
        int nCMap = consumer.getMappingCount();

        // Mapping indices start at 1. The walk is also capped at 64 entries on each side.
        int nPIndex = 1;
        int nCIndex = 1;

        // Producer and consumer entries are grouped until their bit sums match. For example,
        // producer 16+16 bits against a consumer of 32 bits advances the producer index once, so
        // both sums equal 32.
        while (nPIndex <= nPMap && nCIndex <= nCMap && nPIndex <= 64 && nCIndex <= 64) {
            int nPObjBits = producer.getNumOfBitSizeMapObj(nPIndex);
            int nCObjBits = consumer.getNumOfBitSizeMapObj(nCIndex);

            // The side with fewer bits absorbs further entries until it reaches or passes the
            // other side. Growth is limited by its mapping count and by 64.
            if (nPObjBits > nCObjBits) {
                while (nPObjBits > nCObjBits && nCIndex < nCMap && nCIndex < 64) {
                    nCIndex++;
                    nCObjBits += consumer.getNumOfBitSizeMapObj(nCIndex);
                }
            } else if (nCObjBits > nPObjBits) {
                while (nCObjBits > nPObjBits && nPIndex < nPMap && nPIndex < 64) {
                    nPIndex++;
                    nPObjBits += producer.getNumOfBitSizeMapObj(nPIndex);
                }
            }

            // If the grouped sums still differ, no object boundary lines up, and the mapping is
            // rejected.
            if (nPObjBits != nCObjBits) {
                return false;
            }

            nPIndex++;
            nCIndex++;
        }

        // Both sides must be fully consumed. A leftover entry on either side means the mapping is
        // not aligned.
        return nCIndex > nCMap && nPIndex > nPMap;
    }

    /**
     * Insere o mapeamento simultâneo nos PDOs.
     *
     * @param rowParameter Objeto do nó produtor (linha).
     * @param colParameter Objeto ou dummy do nó consumidor (coluna).
     * @return {@code true} se a operação foi bem-sucedida.
     */
    private boolean addMapping(BasicEdsObject rowParameter, Object colParameter) {
        if (rowParameter == null || colParameter == null) {
            return false;
        }

        boolean addProducer;
        boolean addConsumer;

        // An object already mapped is not added again but still counts as success. This lets one
        // row feed several columns, or several rows feed one column.
        if (!producerPDO.isMapped(rowParameter)) {
            addProducer = producerPDO.addMapping(rowParameter);
        } else {
            addProducer = true;
        }

        if (!consumerPDO.isMapped(colParameter)) {
            // Columns hold either EDS objects or dummy entries. Anything that is not a
            // BasicEdsObject is cast to DummyEntry.
            if (colParameter instanceof BasicEdsObject obj) {
                addConsumer = consumerPDO.addMapping(obj);
            } else {
                addConsumer = consumerPDO.addMapping((DummyEntry) colParameter);
            }
        } else {
            addConsumer = true;
        }

        return addProducer && addConsumer;
    }

    /**
     * Verifica se produtor e consumidor estão habilitados e compartilham o mesmo
     * CobID.
     *
     * @param producer TPDO alvo.
     * @param consumer RPDO alvo.
     * @return Boolean.
     */
    public boolean isConnected(PDO producer, PDO consumer) {
        return producer.isEnabled() && consumer.isEnabled() && producer.getCobId().equals(consumer.getCobId());
    }

    /**
     * Define uma celula como marcada(check).
     *
     * @param producer TPDO.
     * @param consumer RPDO.
     * @return Boolean.
     */
    public boolean markConnection(PDO producer, PDO consumer) {

        if (producer == null || consumer == null || !isConnected(producer, consumer)) {
            return false;
        }

        int nPIndex, nCIndex;
        int nPObjBits, nCObjBits;
        // A producer carrying fewer total bits than the consumer is never marked.
        int nPBits = producer.getNumOfMapObjsBits();
        int nCBits = consumer.getNumOfMapObjsBits();
        int nPMap = producer.getMappingCount();
        int nCMap = consumer.getMappingCount();

        if (nPBits < nCBits) {
            return false;
        }
        nPIndex = 1;
        nCIndex = 1;
        // This walks both mappings with the same grouping rule as the alignment check and checks
        // every producer/consumer pair inside a group. For example, a 32-bit producer object
        // against two 16-bit consumer objects checks two cells in the same row.
        while (nPIndex <= nPMap && nCIndex <= nCMap && nPIndex <= 64 && nCIndex <= 64) {
            nPObjBits = producer.getNumOfBitSizeMapObj(nPIndex);
            nCObjBits = consumer.getNumOfBitSizeMapObj(nCIndex);

            if (nPObjBits == nCObjBits) {
                // Casting to BasicEdsObject assumes every producer mapping entry is a dictionary
                // object, never a dummy.
                setCheck((BasicEdsObject) producerNode.getMappedObjectAtPDO(producer, nPIndex),
                        consumerNode.getMappedObjectAtPDO(consumer, nCIndex));
            } else if (nPObjBits > nCObjBits) {
                setCheck((BasicEdsObject) producerNode.getMappedObjectAtPDO(producer, nPIndex),
                        consumerNode.getMappedObjectAtPDO(consumer, nCIndex));
                while (nPObjBits > nCObjBits) {
                    if (nCIndex < 63 && nCIndex < nCMap) {
                        nCIndex++;
                        nCObjBits += consumer.getNumOfBitSizeMapObj(nCIndex);
                        setCheck((BasicEdsObject) producerNode.getMappedObjectAtPDO(producer, nPIndex),
                                consumerNode.getMappedObjectAtPDO(consumer, nCIndex));
                    } else {
                        break;
                    }
                }
            } else if (nPObjBits < nCObjBits) {
                setCheck((BasicEdsObject) producerNode.getMappedObjectAtPDO(producer, nPIndex),
                        consumerNode.getMappedObjectAtPDO(consumer, nCIndex));
                while (nPObjBits < nCObjBits) {
                    if (nPIndex < 63 && nPIndex < nPMap) {
                        nPIndex++;
                        nPObjBits += producer.getNumOfBitSizeMapObj(nPIndex);
                        setCheck((BasicEdsObject) producerNode.getMappedObjectAtPDO(producer, nPIndex),
                                consumerNode.getMappedObjectAtPDO(consumer, nCIndex));
                    } else {
                        break;
                    }
                }

            }

            nPIndex++;
            nCIndex++;
        }

        // Counters are recomputed once after all cells are set, then the view scrolls to the first
        // checked cell.
        commitMappingColors();
        focusFistSelectedCell();
        return true;

    }

    /**
     * Define como marcado(check) o mapeamento entre um parâmetro da linha e uma
     * coluna específica.
     *
     * @param rowParameter Parâmetro do dicionário (linha).
     * @param colParameter Parâmetro ou Dummy (coluna).
     */
    private void setCheck(BasicEdsObject rowParameter, Object colParameter) {
        int rowIndex = -1;
        int colIndex = -1;

        for (int i = 0; i < rowParameters.size(); i++) {
            Object obj = rowParameters.get(i);
            // Rows and columns are matched with equals, so an equal but distinct object still
            // finds its cell.
            if (obj.equals(rowParameter)) {
                rowIndex = i;
                break;
            }
        }

        for (int j = 0; j < colParameters.size(); j++) {
            Object obj = colParameters.get(j);
            if (obj.equals(colParameter)) {
                colIndex = j;
                break;
            }
        }

        if (rowIndex != -1 && colIndex != -1) {
            setCheck(rowIndex, colIndex);
        } else {
            // A mapped object that has no row or column in this matrix aborts marking with an
            // exception.
            throw new IllegalArgumentException("Invalid Connection");
        }
    }

    /**
     * Marca uma celula como selecionada especificado.
     *
     * @param rowIndex Índice da linha.
     * @param colIndex Índice da coluna.
     */
    private void setCheck(int rowIndex, int colIndex) {
        updateCell(rowIndex, colIndex, true);
        paintTables();
    }

    /**
     * Altera o estado de seleção de uma célula.
     *
     * @param row      Índice da linha.
     * @param col      Índice da coluna.
     * @param isActive Novo estado de seleção.
     */
    private void updateCell(int row, int col, boolean isActive) {
        // Only the boolean grid changes here. The row and column counters are left untouched until
        // commitMappingColors runs.
        if (data[row][col] == isActive) {
            return;
        }

        data[row][col] = isActive;

    }

    /**
     * Recalcula a conectividade de cada célula e desenha as cores correspondentes
     * de acordo com cada tipo.
     *
     */
    private void commitMappingColors() {
        // Counters are rebuilt from scratch each time, so repeated calls never accumulate.
        Arrays.fill(rowCounts, 0);
        Arrays.fill(colCounts, 0);

        for (int i = 0; i < rowParameters.size(); i++) {
            for (int j = 0; j < colParameters.size(); j++) {
                if (data[i][j]) {
                    rowCounts[i]++;
                    colCounts[j]++;
                }
            }
        }

        paintTables();
    }

    /**
     * Verifica se o consumidor está sendo utilizado por ao menos um produtor.
     *
     * @param col Índice da coluna.
     * @return {@code true} se houver mapeamento ativo.
     */
    private boolean isColumnActivated(int col) {
        // Out-of-range indices, including -1, report an inactive column instead of failing.
        if (col >= colCounts.length || col < 0) {
            return false;
        }
        return colCounts[col] > 0;
    }

    /**
     * Verifica se o produtor está sendo utilizado por ao menos um consumidor.
     *
     * @param row Índice da linha.
     * @return {@code true} se houver mapeamento ativo.
     */
    private boolean isRowActivated(int row) {
        if (row >= rowCounts.length || row < 0) {
            return false;
        }
        return rowCounts[row] > 0;
    }

    /**
     * Solicita a atualização visual das tabelas.
     *
     */
    private void paintTables() {
        // Only the side table and the column header are repainted. These are the parts whose
        // colours depend on the counters and the selection.
        this.sideTable.repaint();
        mainTable.getTableHeader().repaint();
    }

    /**
     * Localiza e posiciona visualmente a primeira conexão para o usuário.
     *
     */
    private void focusFistSelectedCell() {
        for (int i = 0; i < rowParameters.size(); i++) {
            for (int j = 0; j < colParameters.size(); j++) {
                if (data[i][j]) {
                    setFocusInCell(i, j);
                    return;
                }
            }
        }
    }

    /**
     * Move o cursor da tabela até a coordenada especificada e garante visibilidade
     * na área de rolagem.
     *
     * @param rowIndex Índice da linha.
     * @param colIndex Índice da coluna.
     */
    private void setFocusInCell(int rowIndex, int colIndex) {
        // This is deferred to the event thread, so selection and scrolling run after the pending
        // events, including layout.
        SwingUtilities.invokeLater(() -> {

            mainTable.changeSelection(rowIndex, colIndex, false, false);

            Rectangle rect = mainTable.getCellRect(rowIndex, colIndex, true);
            Container parent = mainTable.getParent();

            // Inside a viewport, the cell's corner is placed at the view origin. Elsewhere the
            // table only scrolls enough to show the cell.
            if (parent instanceof JViewport viewport) {
                viewport.setViewPosition(new Point(rect.x, rect.y));
            } else {
                mainTable.scrollRectToVisible(rect);
            }
        });
    }

    /**
     * Recupera a lista de objetos EDS compatíveis com o tipo de PDO informado.
     *
     * @param node Nó alvo.
     * @param type Tipo de PDO (Tx/Rx).
     * @return Lista de parâmetros do dicionário.
     */
    private java.util.List<Object> getParameters(Node node, PDO.PDO_TYPE type) {
        // For RxPDO, dummy entries come first, so consumer column indices start with the dummies.
        // The dummyEntries field must be set before this call.
        List<Object> list = new ArrayList<>();

        if (type == PDO.PDO_TYPE.RxPDO) {
            list.addAll(dummyEntries);
        }

        for (BasicEdsObject obj : node.getMappingObjects()) {
            AbstractCanOpenController.ACCESSTYPE acc = obj.getAccessType();
            if (type == PDO.PDO_TYPE.TxPDO) {
                // Producer rows take readable access types (RO, RW, RWR, CONST). Consumer columns
                // take writable ones (WO, RW, RWW).
                if ((acc == AbstractCanOpenController.ACCESSTYPE.AT_RO
                        || acc == AbstractCanOpenController.ACCESSTYPE.AT_RW
                        || acc == AbstractCanOpenController.ACCESSTYPE.AT_RWR
                        || acc == AbstractCanOpenController.ACCESSTYPE.AT_CONST)) {
                    list.add(obj);
                }
            } else if (acc == AbstractCanOpenController.ACCESSTYPE.AT_WO
                    || acc == AbstractCanOpenController.ACCESSTYPE.AT_RW
                    || acc == AbstractCanOpenController.ACCESSTYPE.AT_RWW) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * Renderizador personalizado para as labels de cabeçalho de coluna.
     */
    private class VerticalTableHeaderRenderer extends JLabel implements TableCellRenderer {

        /**
         * A single renderer instance serves every column. The highlighted column is this stored
         * index, not the table's own selection.
         */
        private int currentSelectedCol = -1;

        public void setSelectedCol(int col) {
            this.currentSelectedCol = col;
        }

        public VerticalTableHeaderRenderer() {
            super();
            setHorizontalAlignment(CENTER);
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {
            setText((value == null) ? "" : value.toString());
            setOpaque(true);

            // The clicked column takes priority over the mapped colour. Otherwise, active
            // consumers are highlighted and the rest use the side background.
            if (column == currentSelectedCol) {
                setBackground(COLOR_SELECTION);
                setFont(getFont().deriveFont(java.awt.Font.BOLD));
            } else {
                if (isColumnActivated(column)) {
                    paintCellAsActiveted();
                } else {
                    setBackground(COLOR_SIDE_BG);
                    setFont(getFont().deriveFont(java.awt.Font.PLAIN));
                }

            }
            return this;
        }

        /**
         * Aplica cores características de um consumidor ativo.
         *
         */
        public void paintCellAsActiveted() {
            setBackground(COLOR_MAPPED_CONSUMER);
            setFont(getFont().deriveFont(java.awt.Font.BOLD));
        }

        /**
         * Renderização customizada desenhando o texto em orientação vertical.
         *
         * @param g contexto de desenho gráfico.
         */
        @Override
        protected void paintComponent(Graphics g) {
            // A copy of the graphics context is used, so the translate and rotate do not leak into
            // later painting.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(colors.FOREGRAUND_DIAGONAL_TABLE);

            // After moving to the bottom edge and rotating by -90 degrees, text runs from bottom
            // to top. x is the distance from the bottom, and y runs across the column width.
            g2.translate(0, getHeight());
            g2.rotate(Math.toRadians(-90.0));

            FontMetrics fm = g2.getFontMetrics();
            int xPosition = 5;
            // This centres the baseline across the column. For example, width 30 with ascent 12
            // gives (30 + 12) / 2 - 2 = 19.
            int yPosition = (getWidth() + fm.getAscent()) / 2 - 2;

            g2.drawString(getText(), xPosition, yPosition);
            g2.dispose();
        }
    }

    /**
     * Renderizador personalizado para a tabela lateral (cabeçalhos de linha).
     */
    private class SideTableHeaderRenderer extends DefaultTableCellRenderer {

        private int currentSelectedRow = -1;

        public void setSelectedRow(int row) {
            this.currentSelectedRow = row;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected,
                boolean hasFocus, int row, int column) {
            // The superclass call sets text and defaults first. The colours below then override
            // its selection colours.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // The empty right inset keeps the text 5 pixels from the border.
            setBorder(BorderFactory.createCompoundBorder(
                    UIManager.getBorder("TableHeader.cellBorder"),
                    BorderFactory.createEmptyBorder(0, 0, 0, 5)));

            if (row == currentSelectedRow) {
                setBackground(COLOR_SELECTION);
                setForeground(colors.FOREGROUND_MAPPED_PRODUCER);
                setFont(getFont().deriveFont(java.awt.Font.BOLD));
            } else {
                if (isRowActivated(row)) {
                    setBackground(COLOR_MAPPED_PRODUCER);
                    setForeground(colors.FOREGROUND_MAPPED_PRODUCER);
                    setFont(getFont().deriveFont(java.awt.Font.BOLD));
                } else {
                    setBackground(COLOR_SIDE_BG);
                    setForeground(table.getForeground());
                    setFont(getFont().deriveFont(java.awt.Font.PLAIN));
                }

            }

            return this;
        }
    }

    /**
     * Filtro para tratar e exibir tooltips detalhados no cabeçalho das colunas.
     *
     * @param table Tabela principal.
     */
    private void setupHeaderTooltips(JTable table) {
        table.getTableHeader().addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                int vCol = table.columnAtPoint(e.getPoint());

                // The index is bounds-checked because columnAtPoint returns -1 outside any column.
                if (vCol > -1 && vCol < colParameters.size()) {
                    Object parameter = colParameters.get(vCol);
                    if (parameter != null) {
                        String tip;
                        if (parameter instanceof BasicEdsObject obj) {
                            tip = String.format("%s (%s)",
                                    obj.getParameterName(),
                                    CanOpenUtil.objectDataTypeToString(obj.getDataType()));
                        } else {
                            tip = ((DummyEntry) parameter).toString();
                        }

                        // The tooltip is set only when its text changes, avoiding a reset on every
                        // mouse move.
                        if (!tip.equals(table.getTableHeader().getToolTipText())) {
                            table.getTableHeader().setToolTipText(tip);
                        }
                    }
                }
            }
        });
    }

    /**
     * Filtro para tratar e exibir tooltips detalhados na tabela lateral.
     *
     * @param sideTable Tabela de linhas.
     */
    private void setupSideTableTooltips(JTable sideTable) {
        sideTable.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                int row = sideTable.rowAtPoint(e.getPoint());

                if (row > -1 && row < rowParameters.size()) {
                    // Rows always hold BasicEdsObject, because producer rows never include dummy
                    // entries.
                    BasicEdsObject parameter = (BasicEdsObject) rowParameters.get(row);
                    if (parameter != null) {
                        String tip = String.format("%s (%s)",
                                parameter.getParameterName(),
                                CanOpenUtil.objectDataTypeToString(parameter.getDataType()));

                        if (!tip.equals(sideTable.getToolTipText())) {
                            sideTable.setToolTipText(tip);
                        }
                    }
                }
            }
        });
    }

    /**
     * Inicializa e configura os componentes visuais e modelos de tabela.
     *
     */
    private void initComponents() {

        // The model reads and writes the shared boolean grid directly. The default storage is
        // sized only for the row and column counts.
        DefaultTableModel dataModel = new DefaultTableModel(rowParameters.size(), colParameters.size()) {
            @Override
            public Class<?> getColumnClass(int col) {
                return Boolean.class;
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                return true;
            }

            @Override
            public Object getValueAt(int row, int col) {
                return data[row][col];
            }

            @Override
            public void setValueAt(Object aValue, int row, int col) {
                // Non-Boolean values are ignored, so only checkbox edits change the grid.
                if (aValue instanceof Boolean selected) {
                    updateCell(row, col, selected);
                    fireTableCellUpdated(row, col);
                }
            }

            @Override
            public String getColumnName(int col) {
                Object parameter = colParameters.get(col);

                if (parameter != null) {
                    String value;
                    if (parameter instanceof BasicEdsObject obj) {
                        value = String.format("%s (%s)",
                                obj.getParameterName(),
                                CanOpenUtil.objectDataTypeToString(obj.getDataType()));
                    } else {
                        value = ((DummyEntry) parameter).toString();
                    }
                    return value;
                }
                return "";
            }
        };

        mainTable = new JTable(dataModel);
        configureMainTable(mainTable);
        sideTable = createSideTable();

        SideTableHeaderRenderer sideRenderer = new SideTableHeaderRenderer();
        sideTable.setDefaultRenderer(Object.class, sideRenderer);

        VerticalTableHeaderRenderer topRenderer = new VerticalTableHeaderRenderer();
        for (int i = 0; i < mainTable.getColumnCount(); i++) {
            mainTable.getColumnModel().getColumn(i).setHeaderRenderer(topRenderer);
        }

        mainTable.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                // The click position becomes the highlighted row and column in both headers. A
                // click outside the cells yields -1, which highlights nothing.
                selectedRow = mainTable.rowAtPoint(e.getPoint());
                selectedCol = mainTable.columnAtPoint(e.getPoint());

                sideRenderer.setSelectedRow(selectedRow);
                topRenderer.setSelectedCol(selectedCol);

                mainTable.getTableHeader().repaint();
                sideTable.repaint();
            }
        });

        setupHeaderTooltips(this.mainTable);

        setupSideTableTooltips(this.sideTable);

        JScrollPane scroll = new JScrollPane(mainTable);
        scroll.setRowHeaderView(this.sideTable);
        DiagonalCorner corner = new DiagonalCorner();
        // The corner matches the side table width and the header height, so the three areas line
        // up.
        corner.setPreferredSize(new Dimension(SIDE_WIDTH, HEADER_HEIGHT));
        scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
        add(scroll, BorderLayout.CENTER);
    }

    /**
     * Configura os atributos de layout e interação da tabela central.
     *
     * @param table Instância para customização.
     */
    private void configureMainTable(JTable table) {
        // Automatic resizing is off, so each column keeps its 30-pixel width and the pane scrolls
        // horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowHeight(ROW_HEIGHT);
        table.getTableHeader().setPreferredSize(new Dimension(0, HEADER_HEIGHT));
        table.getTableHeader().setReorderingAllowed(false);
        // Table selection is disabled. The highlight comes only from the indices stored by the
        // mouse listener.
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);

        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(30);
        }

    }

    /**
     * Instancia a tabela de cabeçalhos de linha.
     *
     * @return JTable configurada.
     */
    private JTable createSideTable() {
        DefaultTableModel model = new DefaultTableModel(rowParameters.size(), 1);
        for (int i = 0; i < rowParameters.size(); i++) {
            BasicEdsObject parameter = (BasicEdsObject) rowParameters.get(i);
            if (parameter != null) {
                String value = String.format("%s (%s)",
                        parameter.getParameterName(),
                        CanOpenUtil.objectDataTypeToString(parameter.getDataType()));

                model.setValueAt(value, i, 0);
            }
        }

        JTable table = new JTable(model);
        table.setRowHeight(ROW_HEIGHT);
        // The side table is disabled, so its labels cannot be edited or selected. Tooltips still
        // come from its own motion listener.
        table.setEnabled(false);
        table.setPreferredScrollableViewportSize(new Dimension(SIDE_WIDTH, 0));
        return table;
    }

}
