/*
 * Polls a controller's clock for a setup panel. startCommunication checks the device status
 * through the CommunicationSupportProvider and confirms that the reported identification matches
 * the resource's device.name property. It then schedules a task on this Timer's thread every 500
 * ms. Each run, while the panel is showing, reads the clock registers, decodes them into a
 * ClockStruct and passes it to the panel's updateClock. stopCommunication flags the task so it
 * cancels itself, and isMonitoringRunning reports whether a task is current.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.view;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVariableWrapper;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.ClockStruct;

import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

@SuppressWarnings("OverridableMethodCallInConstructor")
public class SetupConfigurationTimer extends Timer
{

   private Resource equipResource;
   private CommunicationVariableWrapper wrapper;
   private CommunicationSupportProvider commprovider;
   private SetupConfigurationPanelInterface setupPanelInterface = null; 
   /**
    * The current polling task; null means no monitoring, and at most one task is kept here at a
    * time.
    */
   private SetupConfigurationTask1 task1 = null;
   
   /**
    * READ_HOUR_MARKER is the address argument passed to readData on every poll.
    */
   public static short READ_HOUR_MARKER = 3015;
   public static short WRITE_HOUR_MARKER = 3015;
   public static short WRITE_DATE_MARKER = 3018;

   public SetupConfigurationTimer(Resource equipResource, CommunicationVariableWrapper wrapper, CommunicationSupportProvider commprovider, SetupConfigurationPanelInterface setupPanelInterface)
   {
      this.equipResource = equipResource;
      this.wrapper = wrapper;
      this.commprovider = commprovider;
      this.setupPanelInterface = setupPanelInterface;
   }

   public boolean startCommunication()
   {
      String deviceName = equipResource.getProperties().getProperty("device.name");
      
      //Reads Device Status
      List<String> identification = new ArrayList<String>(3);
      // readDeviceCommStatus fills the identification list, which must hold at least three entries
      // before entry 1 is used.
      CommunicationSupportProvider.CommStatus result = commprovider.readDeviceCommStatus(identification, null, null);
      if (result != CommunicationSupportProvider.CommStatus.OK)
      {
         JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), NbBundle.getMessage(SetupConfigurationTimer.class, "COMMUNICATION_ERROR_1"), NbBundle.getMessage(SetupConfigurationTimer.class, "ERROR"), JOptionPane.ERROR_MESSAGE);
         return false;
      }
      
      //Verifica se a lista de indentificação foi retornada corretamente
      if(identification.size() < 3)
      {
         JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), NbBundle.getMessage(SetupConfigurationTimer.class, "COMMUNICATION_ERROR_2"), NbBundle.getMessage(SetupConfigurationTimer.class, "ERROR"), JOptionPane.ERROR_MESSAGE);
         return false;
      }
      
       //Compara se o controlador condiz com o recurso do projeto
       if(!deviceName.contentEquals(identification.get(1)))
       {
          // Reached when identification entry 1 differs from the resource's device.name; no task
          // is scheduled.
          JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), NbBundle.getMessage(SetupConfigurationTimer.class, "COMMUNICATION_ERROR_3"), NbBundle.getMessage(SetupConfigurationTimer.class, "ERROR"), JOptionPane.ERROR_MESSAGE);
           return false;
       }      
       
       // The old task is flagged and then cancels itself on its next run, so only the new task
       // keeps reading.
       if(task1 != null)
       {
          task1.stopTimer();
          task1 = null;
       }
      
       task1 = new SetupConfigurationTask1();
       
       // First run after 500 ms, then every 500 ms, on the Timer's own thread rather than the
       // Swing thread.
       schedule(task1, 500, 500);  
       
       return true;
   }
   
   
    /**
     * Stopping is cooperative: task1 is cleared at once, so isMonitoringRunning turns false
     * immediately, while the task cancels at its next run, up to 500 ms later.
     */
    void stopCommunication()
   {
      if(task1 != null)
      {
         task1.stopTimer();
         task1 = null;
      }
   }
   
   public boolean isMonitoringRunning()
   {
      return task1 != null;
   }
   
   
   class SetupConfigurationTask1 extends TimerTask
   {
      private boolean stopTimer = false;
      public void stopTimer()
      {
         stopTimer = true;
      }
      
      @Override
      public void run()
      {
         // Cancelling from inside run removes the task from the schedule.
         if(stopTimer)
         {
            
            super.cancel();
            return;
         }
               
         //Verificar se janela esta visivel, melhor para não sobrecarregar de requisições
         if(!setupPanelInterface.isShowing())
         {
            // While the panel is hidden, the run sends no request but the task stays scheduled.
            Thread.yield();
            return;
         }   
         
         //Ler Registros do clock
         ClockStruct clockData = new ClockStruct();
         CommunicationSupportProvider.ReadResult result = null;
         // The length argument is eight times ClockStruct's size.
         result = commprovider.readData((short) (clockData.size()*8), READ_HOUR_MARKER, false, false);    
         
         // A status other than OK is only logged, and polling continues at the next run.
         CommunicationSupportProvider.Status readStatus = result.getStatus();         
         if (readStatus == CommunicationSupportProvider.Status.OK) 
         {
            byte data[] = result.getResult();
            // The reply is decoded little-endian from offset 0, and updateClock is called on the
            // timer thread.
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            clockData.setByteBuffer(buffer, 0);        
            setupPanelInterface.updateClock(clockData);
         } 
         else 
            Log.error(NbBundle.getMessage(SetupConfigurationTimer.class, "COMMUNICATION_ERROR_4"));         
      }      
   }
}
