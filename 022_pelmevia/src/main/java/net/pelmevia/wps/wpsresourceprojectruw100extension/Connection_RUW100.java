package net.pelmevia.wps.wpsresourceprojectruw100extension;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

/**
 * Implementação do Connection do RUW100.
 */
public class Connection_RUW100 extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * Register 99 is read to get the program status. Register 98 is written to send run, stop and
     * delete commands.
     */
    private final short PARAM_STATUS_REMOVE_START_STOP = 99;
    private final short PARAM_CONFIG_REMOVE_START_STOP = 98;

    /**
     * Cria uma nova instância deste.
     *
     * @return Nova instância.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Connection_RUW100 instance = new Connection_RUW100();
        instance.setResource(resource);
        return instance;
    }

    /**
     * Define o recurso que será usado para recuperar as configurações.
     *
     * @param resource Recurso que será utilizado.
     */
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Verifica se pode ser realizada a conexão, de acordo com o status de
     * download do ladder.
     *
     * @return Verdadeiro se o ladder está no status de download, caso contrário falso.
     */
    @Override
    public boolean canConnect() {
        // Connecting is only allowed once the ladder key is in DOWNLOAD status.
        return getResourceLookup(ResourceProperties.class)
                .verifyKeys(ResourceProperties.STATUS.DOWNLOAD, ResourceProperties.KEY.LADDER);
    }

    @Override
    protected void addOnlineInstances() {
        onlineContent.add(new DeleteResource(this));
    }

    /**
     * Implementação do metodo run.
     *
     * @return Verdadeiro se rodar com sucesso, caso contrario falso.
     */
    @Override
    public boolean runProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Writing 1 requests run; the write status is returned.
        modbusVariable.writeData((short) 1);

        return modbusVariable.getStatus();
    }

    /**
     * Implementação do metodo stop.
     *
     * @return Verdadeiro se parar com sucesso, caso contrario falso.
     */
    @Override
    public boolean stopProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Writing 0 requests stop; as with run, the write status is returned.
        modbusVariable.writeData((short) 0);

        return modbusVariable.getStatus();
    }

    @Override
    public void deleteResource() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Writing 2 requests deletion, using the same register as run and stop.
        modbusVariable.writeData((short) 2);
    }

    /**
     * Implementação do metodo readProgramStatus.
     *
     * @return retorna o Status do Programa no CLP.
     */
    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        AbstractConnection.ProgramStatus actualStatus;

        // During a file transfer the register is not polled, and the status is reported as RUN.
        if (!getCommunicationSupportProvider().isFileTransfer()) {
            //Cria a variavel
            VarmapModbus varmapModbus = new VarmapModbus();
            varmapModbus.setAddress(PARAM_STATUS_REMOVE_START_STOP);
            varmapModbus.setBitsize((short) 16);
            varmapModbus.setMsb(false);
            varmapModbus.setIsInput(false);

            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
            modbusVariable.readData();

            //Ve se foi retornado positivo a leitura da variavel de status.
            if (modbusVariable.getStatus() && modbusVariable.getData() == 1) {
                actualStatus = AbstractConnection.ProgramStatus.RUN;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 0) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 2) {
                actualStatus = AbstractConnection.ProgramStatus.DELETE;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 4) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else { // caso nao tenha retornado status.
                actualStatus = AbstractConnection.ProgramStatus.ERROR;
            }
        } else {
            actualStatus = AbstractConnection.ProgramStatus.RUN;
        }
        return actualStatus;
    }
}
