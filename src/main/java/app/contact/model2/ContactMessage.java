/*
 * Contact form message that can only be created through its Builder, since the constructor is
 * private; fields not set on the builder stay null. getExtras returns the message's own map, not a
 * copy.
 */
package app.contact.model2;

import java.util.HashMap;

public class ContactMessage
{
    public String getSubject()
    {
        return subject;
    }

    public String getEmail()
    {
        return email;
    }

    public HashMap<String, String> getExtras()
    {
        return extras;
    }

    public String getMessage()
    {
        return message;
    }

    public String getName()
    {
        return name;
    }

    private String subject, email, message, name;

    private HashMap<String, String> extras;

    private ContactMessage()
    {

    }

    public static final class Builder
    {
        private String subject, email, message, name;
        /**
         * Starts empty, so a built message always has a non-null extras map even when putExtra was
         * never called.
         */
        private HashMap<String, String> extras = new HashMap<>();

        public Builder setSubject(String subject)
        {
            this.subject = subject;
            return this;
        }

        public Builder setEmail(String email)
        {
            this.email = email;
            return this;
        }

        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public Builder setName(String contactName)
        {
            this.name = contactName;
            return this;
        }

        /**
         * A repeated key replaces the earlier value.
         */
        public Builder putExtra(String key, String value)
        {
            extras.put(key, value);
            return this;
        }

        public ContactMessage build()
        {
            ContactMessage contactMessage = new ContactMessage();
            contactMessage.name = this.name;
            contactMessage.email = this.email;
            contactMessage.subject = this.subject;
            contactMessage.message = this.message;
            // The builder's extras are copied, so later putExtra calls on the same builder do not
            // change messages already built, and one builder can build several messages.
            contactMessage.extras = new HashMap<>(this.extras);
            return contactMessage;
        }
    }
}
