/*
 * Copies each field of a model2 ContactMessage onto a new app.contact.model.ContactMessage and
 * wraps it in a ContactSendTask, which is returned without being started.
 */
package app.contact;

import app.contact.model2.ContactMessage;
import app.contact.task.ContactSendTask;
import app.process.chain.Process;

public class ContactRequestMapper
{
    public static Process<Void> buildRequest(ContactMessage contactMessage)
    {
        app.contact.model.ContactMessage message = new app.contact.model.ContactMessage();
        message.setNombre(contactMessage.getName());
        message.setEmail(contactMessage.getEmail());
        message.setAsunto(contactMessage.getSubject());
        message.setMensaje(contactMessage.getMessage());
        message.setExtras(contactMessage.getExtras());
        return new ContactSendTask(message);
    }
}
